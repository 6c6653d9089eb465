package com.prirero.android.notification.inapp

import android.os.Handler
import android.os.Looper
import com.google.android.material.snackbar.Snackbar
import com.prirero.android.PrireRoApplication
import com.prirero.android.helpers.CouchTyper
import com.prirero.android.helpers.TrHelper
import com.prirero.android.notification.NotificationDispatcher
import com.prirero.android.notification.NotificationParams

/**
 * Shows an in-app message on the screen in front: "title" and "message" (or "body"). With a
 * "target", its action button ("action_title", else OK) runs that target as a notification event.
 */
object InAppNotificationDispatcherImpl {

    fun dispatch(spec: Map<*, *>) {
        val text = listOfNotNull(CouchTyper.toString(spec["title"]), CouchTyper.toString(spec["message"] ?: spec["body"]))
            .joinToString("\n")
        val target = CouchTyper.toString(spec["target"])
        val actionTitle = CouchTyper.toString(spec["action_title"], TrHelper.getInstance().findBundled("general.ok"))
        Handler(Looper.getMainLooper()).post {
            val activity = PrireRoApplication.getInstance().currentActivity ?: return@post
            val snackbar = Snackbar.make(activity.findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG)
            if (target != null) {
                snackbar.setAction(actionTitle) {
                    NotificationDispatcher.getInstance().processNotification(NotificationParams(mapOf<String, Any>("events" to target)))
                }
            }
            snackbar.show()
        }
    }
}

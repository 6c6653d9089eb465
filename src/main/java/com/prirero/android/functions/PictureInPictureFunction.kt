/*
 * Opens video content from the function's parameters. An id shows the virtual session screen;
 * otherwise a url plays in the hosting PrireRoActivity's picture-in-picture player with the given
 * size and analytics parameters. Any failure while reading or launching is logged and reported to
 * Crashlytics instead of being thrown.
 */
package com.prirero.android.functions

import androidx.annotation.VisibleForTesting
import androidx.fragment.app.Fragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.prirero.android.PrireRoActivity
import com.prirero.android.ui.virtualsessions.VirtualSessionNavFragment
import timber.log.Timber

class PictureInPictureFunction : PrireRoFunction() {

    override fun execute(fragment: Fragment?) {
        try {
            val parameters = parameters
            val urlParameter = parameters["url"] as String?
            val idParameter = parameters["id"] as? String
            val params = parameters["analytic_params"] as? Map<*, *>

            val widthParam = parameters["width"]
            // Width and height may arrive as text or as numbers: "640" is parsed to 640, and 640
            // is used as is. Both are read before the branch, so a missing or non-numeric value
            // throws into the catch even when only an id is given.
            val width = if (widthParam is String) widthParam.toInt() else widthParam as Int
            val heightParam = parameters["height"]
            val height = if (heightParam is String) heightParam.toInt() else heightParam as Int

            // An id opens the virtual session, otherwise the url is played in picture in picture
            if (idParameter != null){
                launchVirtualSessionFragment(idParameter)
            } else if (urlParameter != null ){

                (fragment?.activity as? PrireRoActivity)?.startPip(
                        urlParameter,
                        idParameter,
                        width,
                        height,
                        params,
                        null
                )
            } else {
                FirebaseCrashlytics.getInstance().recordException(IllegalArgumentException("Impossible to launch picture in picture with these params: $parameters"))
            }
        } catch (e: Exception) {
            Timber.e(e)
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    @VisibleForTesting
    fun launchVirtualSessionFragment(liveStreamId: String){
        VirtualSessionNavFragment.show(liveStreamId)
    }
}

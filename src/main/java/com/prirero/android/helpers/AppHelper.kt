/*
 * Holds app-wide UI helpers around a single PrireRoApplication. It tracks whether a
 * PrireRoActivity exists and has post-resumed, and queues visibility callbacks until it has. The
 * activity drives setActivityExists and notifyPostResume. Lifecycle callbacks registered on first
 * use clear the post-resumed flag on save-state or stop, and drop all state on destroy. It also
 * offers main-thread dispatch, one-shot layout and pre-draw hooks, and permission and package
 * lookups.
 */
package com.prirero.android.helpers

import android.annotation.TargetApi
import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewTreeObserver
import androidx.annotation.UiThread
import androidx.fragment.app.FragmentManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.prirero.android.PrireRoActivity
import com.prirero.android.PrireRoApplication
import com.prirero.android.utils.PrireRoLog
import java.util.LinkedList

object AppHelper {

    private val app: PrireRoApplication = PrireRoApplication.getInstance()
    /**
     * Callbacks waiting for the next notifyPostResume. Each is removed from this list only after
     * it returns.
     */
    private val appVisibleListeners = LinkedList<OnAppVisibleCallBack>()
    internal val TAG = CouchTyper::class.java.simpleName

    private var uiHandler: Handler? = null
    private var activityExists = false
    /**
     * True between a post-resume and the next save-state or stop. In that window callbacks run at
     * once instead of being queued.
     */
    private var postResumed = false
    private var fragmentManager: FragmentManager? = null

    init {
        app.registerActivityLifecycleCallbacks(object : ActivityVisibleListener() {

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                if (activity is PrireRoActivity) {
                    postResumed = false
                }
            }

            override fun onActivityStopped(activity: Activity) {
                if (activity is PrireRoActivity) {
                    postResumed = false
                }
            }

            override fun onActivityDestroyed(activity: Activity) {
                if (activity is PrireRoActivity) {
                    activityExists = false
                    fragmentManager = null
                    // Queued callbacks are dropped, so a callback registered for a destroyed
                    // activity never runs.
                    appVisibleListeners.clear()
                }
            }
        })
    }

    private val uiThreadHandler: Handler?
        get() {
            // Created lazily on the main looper, then reused.
            if (uiHandler == null) {
                uiHandler = Handler(Looper.getMainLooper())
            }
            return uiHandler
        }

    val appId: String
        get() = app.packageName

    @TargetApi(Build.VERSION_CODES.M)
    fun hasPermission(permissionToCheck: String): Boolean {
        return app.checkSelfPermission(permissionToCheck) == PERMISSION_GRANTED
    }

    private fun isUiThread() = Looper.getMainLooper().thread == Thread.currentThread()

    val isVisible: Boolean get() = app.isVisible
    val appVersion: String get() = "1.55.0+1"
    val appVersionName: String get() = ":1.55.0+1"

    @UiThread
    fun notifyPostResume(supportFragmentManager: FragmentManager) {
        // Set before draining, so a callback that registers another one during the loop has it run
        // directly instead of added to the list being iterated.
        postResumed = true
        fragmentManager = supportFragmentManager
        try {
            val iterator = appVisibleListeners.iterator()
            while (iterator.hasNext()) {
                val callback = iterator.next()
                callback.onAppVisible(supportFragmentManager)
                // Removed only after it returns, so a callback that throws stays queued, along
                // with those after it, and is tried again on the next resume.
                iterator.remove()
            }
        } catch (ex : Exception) {
            FirebaseCrashlytics.getInstance().setCustomKey("appVisibleListeners", appVisibleListeners.toString())
            FirebaseCrashlytics.getInstance().recordException(ex)
        }
    }

    @UiThread
    fun onActivityVisible(callBack: OnAppVisibleCallBack) {
        // When no activity exists, the callback is discarded, not queued.
        if (activityExists) {
            if (postResumed) {
                // Callbacks run here get the manager of the last resume, as queued ones do.
                runOnUiThread(Runnable { callBack.onAppVisible(fragmentManager) })
            } else {
                appVisibleListeners.add(callBack)
            }
        }
    }

    fun runOnUiThread(action: Runnable) {
        if (isUiThread()) {
            action.run()
        } else {
            // Off the main thread the action is posted and runs later, so callers cannot assume it
            // has already run.
            uiThreadHandler?.post(action) ?: throw NullPointerException()
        }
    }

    fun schedule(view: View?, callBack: OnViewCreatedCallBack) {
        if (view == null) {
            PrireRoLog.e(TAG, "Unable to perform action after view creation since it's null")
            return
        }
        // Example: a view at height 0 when scheduled calls back once the first layout gives it,
        // say, 480. If the height never changes, the callback never runs and the listener stays
        // registered.
        val initialHeight = view.height
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Wait until the layout has given the view a new height
                if (view.height != initialHeight) {
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    callBack.onViewCreated(view)
                }
            }
        })
    }

    fun setActivityExists(activityExists: Boolean) {
        this.activityExists = activityExists
    }

    /**
     * Notifies [callBack] with the height of [view] right before it is drawn.
     */
    fun waitViewHeight(view: View?, callBack: OnHeightCalculatedCallBack) {

        if (view == null) {
            PrireRoLog.e(TAG, "Unable to perform action after view creation since it's null")
            return
        }

        val preDrawListener = object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // The listener removes itself on the first pre-draw, so the callback fires once;
                // returning true lets that frame draw.
                view.viewTreeObserver.removeOnPreDrawListener(this)
                callBack.onHeightCalculated(view.height)
                return true
            }
        }
        view.viewTreeObserver.addOnPreDrawListener(preDrawListener)
    }

    /**
     * Adapter with empty bodies, so the listener in init only overrides the save-state, stop and
     * destroy events.
     */
    abstract class ActivityVisibleListener : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // no-op
        }

        override fun onActivityStarted(activity: Activity) {
            // no-op
        }

        override fun onActivityResumed(activity: Activity) {
            // no-op
        }

        override fun onActivityPaused(activity: Activity) {
            // no-op
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            // no-op
        }

        override fun onActivityStopped(activity: Activity) {
            // no-op
        }

        override fun onActivityDestroyed(activity: Activity) {
            // no-op
        }

    }

    interface OnViewCreatedCallBack {
        fun onViewCreated(listenedView: View?)
    }

    interface OnAppVisibleCallBack {
        fun onAppVisible(currentFragmentManager: FragmentManager?)
    }

    interface OnHeightCalculatedCallBack {
        fun onHeightCalculated(viewHeight: Int)
    }

}

/*
 * Lifecycle callbacks that record every activity transition in CrashLog, so crash reports name the
 * last screen and event.
 */
package com.drabenex.player.data

import android.app.Activity
import android.app.Application
import android.os.Bundle

class ScreenTracker : Application.ActivityLifecycleCallbacks {
    /**
     * A non-null savedInstanceState marks an activity recreated from saved state.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) =
        recordScreen(activity, if (savedInstanceState != null) "onCreate (restored)" else "onCreate")
    override fun onActivityStarted(activity: Activity) = recordScreen(activity, "onStart")
    override fun onActivityResumed(activity: Activity) = recordScreen(activity, "onResume")
    override fun onActivityPaused(activity: Activity) = recordScreen(activity, "onPause")
    override fun onActivityStopped(activity: Activity) = recordScreen(activity, "onStop")
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = recordScreen(activity, "onDestroy")

    /**
     * The platform calls this only on API 29 and later, so older devices log only onDestroy.
     */
    override fun onActivityPreDestroyed(activity: Activity) = recordScreen(activity, "onDestroy (starting)")

    companion object {
        private fun recordScreen(activity: Activity, event: String) {
            CrashLog.screen =
                "${activity.javaClass.simpleName} $event${if (activity.isFinishing) " (finishing)" else ""}"
            CrashLog.log("Screen: ${CrashLog.screen}")
        }
    }
}

/*
 * Follows the app's activity lifecycle for crash handling. It keeps a weak reference to the most
 * recently created activity other than the crash dialog, and it counts started activities minus
 * stopped ones. When a stop brings the count to zero or below, the app is treated as going to the
 * background: the flush flag in NeloMessages is set and a MSG_FLUSH_QUEUE message is queued to its
 * worker. CrashHandler reads currentActivity in dialog mode to finish that activity before it
 * kills the process.
 */
package com.naver.nelo.sdk.android.crash

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Message
import com.naver.nelo.sdk.android.flush.NeloMessages
import com.naver.nelo.sdk.android.logger.Logger
import com.naver.nelo.sdk.android.utils.RuntimeUtils
import java.lang.ref.WeakReference

object ActivityDetector: Application.ActivityLifecycleCallbacks {

    /**
     * Held weakly so a destroyed activity can still be garbage collected; CrashHandler clears it
     * after finishing the activity.
     */
    var currentActivity: WeakReference<Activity>? = null
        get() = field

    /**
     * Goes up in onActivityStarted and down in onActivityStopped; for example, two starts and then
     * two stops bring it back to 0, and that second stop triggers a flush.
     */
    var startedActivityCount: Int = 0
        get() {
            return field
        }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        // The dialog is skipped so the activity that gets finished on a crash is the app's own and
        // not the crash dialog.
        if (activity !is CrashReportDialog){
            currentActivity = WeakReference(activity)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        RuntimeUtils.logger.logInfo("onActivityStarted")
        startedActivityCount++
    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {
        try {
            RuntimeUtils.logger.logInfo("onActivityStopped")
            // There is no lower bound, so any stop that leaves the count at zero or below requests
            // a flush.
            startedActivityCount--
            if (startedActivityCount <= 0) {
                RuntimeUtils.logger.logInfo("Foreground -> Background")
                try {
                    RuntimeUtils.logger.logInfo("AppLogger.flush")
                    NeloMessages.flushInProgress = true

                    // Requests a flush of the queued logs
                    val message = Message.obtain()
                    message.what = NeloMessages.MSG_FLUSH_QUEUE
                    NeloMessages.worker.enqueueMessage(message)
                } catch (exception: Exception) {
                    RuntimeUtils.logger.logWarn("AppLogger.flush error", exception)
                }
            }
        } catch (exception: Exception) {
            // Any failure here, including in logging, is logged and swallowed so the lifecycle
            // callback returns normally.
            RuntimeUtils.logger.logError("onActivityStopped error", exception)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }
}

package com.naver.nelo.sdk.android.crash

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Message
import com.naver.nelo.sdk.android.flush.NeloMessages
import com.naver.nelo.sdk.android.logger.Logger
import com.naver.nelo.sdk.android.utils.RuntimeUtils
import java.lang.ref.WeakReference

/**
 * Counts started activities and remembers the last created one. CrashHandler registers it and
 * finishes currentActivity before killing the process.
 */
object ActivityDetector: Application.ActivityLifecycleCallbacks {

    var currentActivity: WeakReference<Activity>? = null
        get() = field

    var startedActivityCount: Int = 0
        get() {
            return field
        }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        // The crash dialog is skipped, so currentActivity keeps the app's own activity for
        // CrashHandler to finish.
        if (activity !is CrashReportDialog){
            currentActivity = WeakReference(activity)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        Logger.logInfo(RuntimeUtils.logger, "onActivityStarted")
        startedActivityCount++
    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {
        try {
            Logger.logInfo(RuntimeUtils.logger, "onActivityStopped")
            startedActivityCount--
            if (startedActivityCount <= 0) {
                Logger.logInfo(RuntimeUtils.logger, "Foreground -> Background")
                try {
                    Logger.logInfo(RuntimeUtils.logger, "AppLogger.flush")
                    val flushInProgress = NeloMessages.flushInProgress
                    NeloMessages.flushInProgress = true

                    // Requests a flush of the queued logs
                    val message = Message.obtain()
                    message.what = 3
                    NeloMessages.sendMessage(message)
                } catch (exception: Exception) {
                    Logger.logWarn(RuntimeUtils.logger, "AppLogger.flush error", exception)
                }
            }
        } catch (exception: Exception) {
            Logger.logError(RuntimeUtils.logger, "onActivityStopped error", exception)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }
}

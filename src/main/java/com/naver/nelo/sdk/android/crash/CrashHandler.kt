/*
 * Installs itself as the default uncaught-exception handler and handles each crash according to
 * CrashConfig.reportMode. register() must run first, because it registers ActivityDetector and
 * saves the previous handler that passToDefaultHandler forwards to. In NONE mode the crash goes
 * straight to that handler. In SILENT mode the crash is first reported through AppLogger's logger
 * on an AsyncTask, waiting up to two seconds, and then forwarded. In DIALOG mode a crash log is
 * built and packed, together with the configured texts, into a BrokenInfo. CrashReportDialog is
 * then started in a new task, the tracked activity is finished and the process is killed; a
 * shared-preferences timestamp, which the dialog also writes, blocks a second dialog within two
 * seconds.
 */
package com.naver.nelo.sdk.android.crash

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Process
import android.util.Log
import com.naver.nelo.sdk.android.AppLogger
import com.naver.nelo.sdk.android.CrashReportMode
import com.naver.nelo.sdk.android.config.CrashConfig
import com.naver.nelo.sdk.android.logger.Logger
import com.naver.nelo.sdk.android.logger.loghandler.NeloLogHandler
import com.naver.nelo.sdk.android.utils.RuntimeUtils
import com.naver.nelo.sdk.android.utils.StringUtils
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Date
import java.util.concurrent.TimeUnit

object CrashHandler : Thread.UncaughtExceptionHandler {

    /**
     * Holds the handler that was installed before register() ran; when it is null,
     * passToDefaultHandler does nothing.
     */
    var defaultHandler: Thread.UncaughtExceptionHandler? = null

    /**
     * Runs the silent report off the crashing thread, and uncaughtException blocks on get() for at
     * most 2 seconds, so a slow report ends in a timeout exception that the catch there handles.
     */
    class CrashSilentTransport constructor(
        handler: CrashHandler,
        ex: Throwable,
    ) : AsyncTask<Void?, Void?, Void?>() {
        /**
         * Held weakly; if the reference is cleared, only a warning is logged and no crash log is
         * sent.
         */
        val handlerRef: WeakReference<CrashHandler>
        val throwable: Throwable
        override fun doInBackground(vararg params: Void?): Void? {
            try {
                val handler = handlerRef.get()
                if (handler == null) {
                    RuntimeUtils.logger.logWarn(
                        "[CrashSilentTransport] CrashHandler obj is null"
                    )
                } else {
                    // The exception's toString() becomes the log title, with "Nelo Crash Log"
                    // passed as the default.
                    val title = StringUtils.defaultIfEmpty(
                        throwable.toString(), "Nelo Crash Log"
                    )
                    val neloLogger = AppLogger.getLogger()
                    neloLogger.handleCrash(title, throwable)
                }
            } catch (e: Exception) {
                RuntimeUtils.logger.logWarn(
                    "CrashSilentTransport doInBackground error",
                    e
                )
            }
            return null
        }

        init {
            this.throwable = ex
            handlerRef = WeakReference(handler)
        }
    }

    /**
     * Any exception thrown by the saved handler is logged at info level and is not rethrown.
     */
    fun passToDefaultHandler(thread: Thread, e: Throwable) {
        try {
            if (defaultHandler != null) {
                defaultHandler!!.uncaughtException(thread, e)
            }
        } catch (exception: Exception) {
            RuntimeUtils.logger.logInfo(
                "[handCrashBack] inner error occur : "
                        + Log.getStackTraceString(exception) + " / message : " + exception.message
            )
        }
    }

    fun showCrashDialog(thread: Thread, throwable: Throwable) {
        RuntimeUtils.logger.logInfo("handleDialogMode start")
        val preference = AppLogger.getContext()
            .getSharedPreferences("custom_dialog_on_crash", Context.MODE_PRIVATE)
        // Returns -1 when no crash has been stored yet, so the difference from now is large and
        // the dialog is allowed.
        val lastCrashTimestamp = preference.getLong("last_crash_timestamp", -1)
        val currentTimestamp = Date().time
        // Grace period to ensure there is no crash loop. You will get the crash dialog only if the last crash was done 2 seconds or more ago
        if (lastCrashTimestamp <= currentTimestamp
            && currentTimestamp - lastCrashTimestamp < 2000L
        ) {
            RuntimeUtils.logger.logWarn(
                "App already crashed recently, not starting dialog because we may enter a restart loop."
            )
            passToDefaultHandler(thread, throwable)
            return
        }
        // commit() writes the timestamp before the process is killed, so the next crash can read
        // it.
        preference.edit().putLong("last_crash_timestamp", Date().time).commit()
        var shouldDialog = true
        var cmdLine: String? = null
        try {
            val bufferedReader = BufferedReader(FileReader("/proc/self/cmdline"))
            // The predicate trims every character up to and including a space, which also strips
            // the NUL separators at the ends of /proc/self/cmdline.
            cmdLine = bufferedReader.readLine().trim { it <= ' ' }
            bufferedReader.close()
        } catch (e: IOException) {
            cmdLine = null
        }
        if (cmdLine != null && cmdLine.endsWith(":crash_error_activity")) {
            shouldDialog = false
        } else {
            // Walks the whole cause chain, and a frame in ActivityThread.handleBindApplication
            // means the crash happened during application startup. The break only leaves the inner
            // loop, but shouldDialog stays false.
            var s: Throwable? = throwable
            while (s != null) {
                for (stackTraceElement in s.stackTrace) if (stackTraceElement.className == "android.app.ActivityThread" && stackTraceElement.methodName == "handleBindApplication") {
                    shouldDialog = false
                    break
                }
                s = s.cause
            }
        }
        if (!shouldDialog) {
            RuntimeUtils.logger.logWarn(
                "Application class or the error activity have crashed, the dialog will not be launched!"
            )
            CrashHandler.passToDefaultHandler(thread, throwable)
            return
        }
        RuntimeUtils.logger.logInfo("Launching dialog!")
        val intent = Intent(AppLogger.getContext(), CrashReportDialog::class.java)
        try {
            val title = StringUtils.defaultIfEmpty(throwable.toString(), "Nelo Crash Log")
            // Stays null when the handler is not a NeloLogHandler or building the log fails; the
            // dialog still opens, but OK then queues nothing.
            var log: com.naver.nelo.sdk.android.log.Log? = null
            val neloLogger = AppLogger.getLogger()
            val handler = neloLogger.handler
            try {
                if (handler is NeloLogHandler) {
                    log = handler.createCrashLog(title, throwable, emptyMap<String, String>())
                } else {
                    RuntimeUtils.logger.logWarn(
                        "handleGenerateCrashLog, The Logger has no NeloLogHandler"
                    )
                }
            } catch (exception: Exception) {
                RuntimeUtils.logger.logWarn(
                    "handleGenerateCrashLog error",
                    exception
                )
            }
            val brokenInfo = BrokenInfo()
            brokenInfo.throwable = throwable
            brokenInfo.log = log
            // Any positive iconResId makes the dialog show this system alert icon.
            brokenInfo.iconResId = android.R.drawable.ic_dialog_alert
            // title and details carry the configured dialog title and message.
            // CrashReportDialog reads them back from the BROKEN_INFO extra.
            brokenInfo.title = CrashConfig.dialogTitle
            brokenInfo.details = CrashConfig.dialogMessage
            intent.putExtra("BROKEN_INFO", brokenInfo)
            // NEW_TASK is required to start an activity from the application context, and
            // CLEAR_TASK first clears that task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            (AppLogger.getContext() as Application).startActivity(intent)
        } catch (e: Exception) {
            RuntimeUtils.logger.logError(
                "[notifyDialog] : " + e.toString()
                        + " / message : " + e.message
            )
        }
        val currentActivity =
            if (ActivityDetector.currentActivity != null) ActivityDetector.currentActivity!!.get() else null
        if (currentActivity != null) {
            currentActivity.finish()
            ActivityDetector.currentActivity?.clear()
        }
        // Reached even when starting the dialog failed, so in DIALOG mode the crash is never
        // passed on once this point is reached.
        Process.killProcess(Process.myPid())
        System.exit(10)
    }

    /**
     * AppLogger's context must be an Application, or the cast throws. The current default handler
     * is saved before it is replaced so crashes can still be passed on.
     */
    fun register() {
        RuntimeUtils.logger.logInfo("CrashHandler created")
        // Expects Application
        (AppLogger.getContext() as Application).registerActivityLifecycleCallbacks(ActivityDetector)
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try {
            RuntimeUtils.logger.logInfo(
                "[uncaughtException] error occur : " + Log.getStackTraceString(
                    throwable
                ) + " / message : " + throwable.message
            )
            if (!AppLogger.built.get()) {
                RuntimeUtils.logger.logWarn(
                    "[uncaughtException] AppLogger not built yet, handing crash back"
                )
                // AppLogger is not ready, so the crash goes to the previous handler
                passToDefaultHandler(thread, throwable)
                return
            }
            val reportMode = CrashConfig.reportMode
            // NONE only forwards, SILENT reports and then forwards, and DIALOG forwards only when
            // the dialog is suppressed.
            when (reportMode) {
                CrashReportMode.NONE -> {
                    RuntimeUtils.logger.logInfo("[uncaughtException] CrashReportMode is NONE.")
                    passToDefaultHandler(thread, throwable)
                }

                CrashReportMode.SILENT -> {
                    RuntimeUtils.logger.logInfo("[uncaughtException] CrashReportMode is SILENT.")
                    // The task runs with an empty parameter array, and get() blocks the crashing
                    // thread for up to 2 seconds. A timeout or a task failure falls into the outer
                    // catch, which still forwards the crash.
                    CrashSilentTransport(this, throwable).execute(*arrayOfNulls<Void?>(0)).get(
                        2, TimeUnit.SECONDS
                    )
                    passToDefaultHandler(thread, throwable)
                }

                CrashReportMode.DIALOG -> {
                    RuntimeUtils.logger.logInfo("[uncaughtException] CrashReportMode is DIALOG.")
                    showCrashDialog(thread, throwable)
                }
            }
        } catch (e: Exception) {
            RuntimeUtils.logger.logInfo("uncaughtException error", e)
            passToDefaultHandler(thread, throwable)
        }
    }
}

/*
 * Holds one process-wide Logger and the setup that it and the SDK's singletons need.
 * InitializationProvider calls initialize with the application context, which records the context
 * and debuggable flag, registers the network and flush receivers, and sets up storage, buffers and
 * crash handling. Builder.build then replaces the no-op Logger, clamps the cache, batch and
 * interval settings into NeloConfig, copies the crash dialog settings into CrashConfig and logs a
 * session event. Both steps lock on the AppLogger class and check the initialized and built flags,
 * so calls made after a successful run return early.
 */
package com.naver.nelo.sdk.android

import util.concatLong

import com.naver.nelo.sdk.android.buffer.EventBufferManager
import com.naver.nelo.sdk.android.buffer.NeloSecurity
import com.naver.nelo.sdk.android.buffer.StorageAdapter
import com.naver.nelo.sdk.android.config.CrashConfig
import com.naver.nelo.sdk.android.config.NeloConfig
import com.naver.nelo.sdk.android.crash.CrashHandler
import com.naver.nelo.sdk.android.flush.FlushBroadcastReceiver
import com.naver.nelo.sdk.android.flush.NeloMessages
import com.naver.nelo.sdk.android.flush.NetworkChangeReceiver
import com.naver.nelo.sdk.android.log.BasicInfoManager
import com.naver.nelo.sdk.android.logger.BaseBuilder
import com.naver.nelo.sdk.android.logger.Logger
import com.naver.nelo.sdk.android.logger.loghandler.NeloLogHandler
import com.naver.nelo.sdk.android.logger.loghandler.NoOpLogHandler
import com.naver.nelo.sdk.android.utils.AppInfoUtils
import com.naver.nelo.sdk.android.utils.NetworkInfoUpdateUtil
import com.naver.nelo.sdk.android.utils.RuntimeUtils

import android.annotation.SuppressLint
import android.content.Context
import android.content.IntentFilter
import android.content.pm.ApplicationInfo

import java.util.concurrent.atomic.AtomicBoolean

/**
 * A helper class to provide simple access to Logger.
 */
@SuppressLint("StaticFieldLeak")
object AppLogger {
    /**
     * Set from the FLAG_DEBUGGABLE bit of the application's flags during initialize, and false
     * until then.
     */
    private var debuggable = false
    /**
     * Assigned only by initialize. Because it is lateinit, reading it through getContext before
     * that throws UninitializedPropertyAccessException, which is why the builder checks
     * isInitialized first.
     */
    private lateinit var context: Context

    /**
     * Set to true only by a build whose Logger has a handler other than NoOpLogHandler. Internal
     * visibility lets other classes in this module read it.
     */
    internal val built = AtomicBoolean()
    /**
     * Set at the very end of initialize, so an exception thrown part way leaves it false and a
     * later call runs the whole setup again.
     */
    private val initialized = AtomicBoolean()
    /**
     * Starts with a NoOpLogHandler, so callers get a usable Logger before build, and build
     * replaces it.
     */
    private var logger = Logger(NoOpLogHandler())
    /**
     * Returns the current Logger even when no build has succeeded. The error is only logged, so
     * logs written before build go to the no-op handler.
     */
    @JvmStatic
    fun getLogger(): Logger {
        synchronized(AppLogger::class.java) {
            if (!built.get()) {
                RuntimeUtils.logger.logError(
                    "AppLogger has not been built, please first call the AppLogger.Builder().build() to build AppLogger",
                )
            }
            return logger
        }
    }


    @JvmStatic
    fun getContext() = context

    internal fun isDebuggable() = debuggable

    /**
     * Runs its setup once per process, and later calls return at the initialized check. Each
     * receiver registration has its own catch, so a failure there is logged and the remaining
     * setup still runs. Any other exception reaches the outer catch and leaves initialized false.
     */
    internal fun initialize(context: Context) {
        try {
            synchronized(AppLogger::class.java) {
                if (initialized.get()) {
                    return
                }
                this.context = context
                // A bitwise and with FLAG_DEBUGGABLE, where any nonzero result means the app is
                // marked debuggable.
                debuggable = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
                NeloSecurity.initCiphers()
                NetworkInfoUpdateUtil.postUpdateNetworkInfo()
                try {
                    // Reads back the context assigned above, so it must stay after that
                    // assignment.
                    val appContext = getContext()
                    val filter = IntentFilter()
                    filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
                    appContext.registerReceiver(NetworkChangeReceiver, filter)
                } catch (exception: Exception) {
                    RuntimeUtils.logger.logError("NetworkChangeReceiver, init error")
                }
                // These calls make sure the singletons are set up before logging starts
                StorageAdapter.init()
                BasicInfoManager.initialize()
                CrashHandler.register()
                EventBufferManager.init()
                NetworkChangeReceiver.listeners.add(NeloMessages)
                NeloMessages.init()
                try {
                    val flushContext = FlushBroadcastReceiver.appContext
                    // The flush receiver is registered only in the main process, and other
                    // processes skip it without an error.
                    if (AppInfoUtils.isMainProcess(flushContext)) {
                        val filter = IntentFilter()
                        filter.addAction("com.naver.nelo.sdk.android.flush")
                        flushContext.registerReceiver(FlushBroadcastReceiver, filter)
                    }
                } catch (exception: Exception) {
                    RuntimeUtils.logger.logWarn("FlushBroadcastReceiver, init error")
                }
                initialized.set(true)
            }
        } catch (exception: Exception) {
            RuntimeUtils.logger.logError("internalInit error", exception)
        }
    }


    /**
     * Collects settings that build applies once per process, and the token is passed to
     * BaseBuilder. The defaults already lie inside the ranges applyConfig enforces, so a builder
     * left untouched logs no range errors.
     */
    class Builder(token: String) : BaseBuilder<Builder>(token) {
        /**
         * NONE means no session event is logged at build.
         */
        private var sessionMode = SessionMode.NONE
        private var flushInterval = 5000L // 5s
        private var flushTriggerSize = 100
        private var cacheSize = 16777216L // 16M
        /**
         * Copied to CrashConfig, along with the dialog title and message, by each build that gets
         * past the built check.
         */
        private var crashReportMode = CrashReportMode.SILENT
        private var crashTitle = "App has crashed."
        private var crashMessage = "An unexpected error occurred forcing the application to stop. Please help us fix this by sending us error data, all you have to do is click OK."

        /**
         * The log buffer's size limit in bytes; applyConfig keeps it within [10485760, 31457280].
         */
        fun setMaxCacheSize(cacheSize: Long): Builder {
            this.cacheSize = cacheSize
            return this
        }

        /**
         * Returns the existing Logger, with an error logged, if a build already succeeded.
         * Otherwise super.build creates the Logger, the config is applied and the crash settings
         * are copied. Only when the handler is not a NoOpLogHandler are the session event logged,
         * the version committed and built set, so a failed build can be retried. Exceptions are
         * logged and the current logger is returned.
         */
        override fun build(): Logger {
            try {
                synchronized(AppLogger::class.java) {
                    if (built.get()) {
                        RuntimeUtils.logger.logError(
                            "AppLogger has already been built, please use Logger instead of AppLogger if you want build another~",
                        )
                        return logger
                    }

                    RuntimeUtils.logger.isEnabled = false
                    RuntimeUtils.logger.logInfo("Start building App Logger")

                    logger = super.build()
                    applyConfig()
                    CrashConfig.reportMode = crashReportMode
                    CrashConfig.dialogTitle = crashTitle
                    CrashConfig.dialogMessage = crashMessage

                    if (logger.handler !is NoOpLogHandler) {
                        // Runs before commitProjectVersion, so its version comparison is made
                        // before this build commits projectVersion to storage.
                        logSessionEvent()
                        commitProjectVersion()
                        built.set(true)
                    } else {
                        RuntimeUtils.logger.logError("Builder App Logger failed~")
                    }
                }
            } catch (exception: Exception) {
                RuntimeUtils.logger.logError("build AppLogger error", exception)
            }
            return logger
        }

        /**
         * Picks one of three events. It logs AppInstalled when BasicInfoManager reports a new
         * install, AppUpdated when the stored version for this token differs from projectVersion,
         * and SessionCreated otherwise. For example, a stored 1.0 and a projectVersion of 1.1 give
         * "SessionCreated > App Updated : 1.0 -> 1.1". Nothing is logged when sessionMode is NONE,
         * outside the main process, or when the handler is not a NeloLogHandler.
         */
        private fun logSessionEvent() {
            if (sessionMode == SessionMode.NONE) {
                RuntimeUtils.logger.logInfo("AppLogger, sessionMode == SessionMode.NONE")
                return
            }
            // isInitialized is checked first, so getContext is never read before initialize has
            // set the context.
            if (!AppLogger::context.isInitialized || !AppInfoUtils.isMainProcess(AppLogger.getContext())) {
                RuntimeUtils.logger.logInfo(
                    "AppLogger, logInitEvent is not in the Main process"
                )
                return
            }


            val currentProjectVersion = BasicInfoManager.getProjectVersion(txtToken.toString())
            val neloEvent: String
            val message: String
            // A new install is checked before a version change, so a fresh install never reports
            // AppUpdated.
            if (BasicInfoManager.isNewInstall) {
                neloEvent = "AppInstalled"
                message = "SessionCreated > App Installed"
            } else if (projectVersion != currentProjectVersion) {
                neloEvent = "AppUpdated"
                message = "SessionCreated > App Updated : $currentProjectVersion -> $projectVersion"
            } else {
                neloEvent = "SessionCreated"
                message = "SessionCreated"
            }
            val logHandler = logger.handler
            try {
                if (logHandler !is NeloLogHandler) {
                    RuntimeUtils.logger.logWarn(
                        "handleSessionLog, The Logger has no NeloLogHandler"
                    )
                    return
                }
                val tags: HashMap<String, String> = HashMap()
                tags["logType"] = "NeloInit"
                tags["NeloEvent"] = neloEvent
                // SEND_WITH_SAVE adds SessionSaved=true, and any other mode that reaches here
                // sends the tags without it.
                if (sessionMode == SessionMode.SEND_WITH_SAVE) {
                    tags["SessionSaved"] = "true"
                }
                logHandler.handleSessionLog(message, tags)
            } catch (ex: Exception) {
                RuntimeUtils.logger.logWarn("handleSessionLog error", ex)
            }
        }

        /**
         * Writes projectVersion for this token only when it differs from the stored one, so an
         * unchanged version causes no write.
         */
        private fun commitProjectVersion() {
            val currentProjectVersion = BasicInfoManager.getProjectVersion(txtToken.toString())
            if (projectVersion == currentProjectVersion) {
                // lastProjectVersion == projectVersion
                return
            }
            StorageAdapter.commitProjectVersion(
                projectVersion.toString(),
                txtToken.toString(),
            )
        }

        /**
         * Clamps each setting into its range and stores it in NeloConfig, logging an error when
         * the stored value differs from the input. The cache size is clamped and committed only
         * when one of the main-process checks passes. In other processes NeloConfig.maxCacheBytes
         * is left as it was.
         */
        private fun applyConfig() {
            // set cache size
            if (AppInfoUtils.isMainProcess(null) ||
                (AppLogger::context.isInitialized && AppInfoUtils.isMainProcess(AppLogger.getContext()))
            ) {
                // Only the main process writes the cache size setting
                var deviceCacheSize = cacheSize
                // For example, 5000000 becomes 10485760 and 40000000 becomes 31457280, each
                // logging the range error, while 20000000 passes through unchanged.
                if (deviceCacheSize < 10485760L) {
                    deviceCacheSize = 10485760L
                } else if (deviceCacheSize > 31457280L) {
                    deviceCacheSize = 31457280L
                }
                NeloConfig.maxCacheBytes = deviceCacheSize
                // Comparing after the write shows whether clamping changed the input.
                if (NeloConfig.maxCacheBytes != cacheSize) {
                    RuntimeUtils.logger.logError(
                        "cacheSize configurable range is [10485760, 31457280], input = " + cacheSize
                    )
                }
                StorageAdapter.commitCacheSize(NeloConfig.maxCacheBytes)
            } else {
                // A value equal to the default 16777216 is ignored here without a warning.
                if (cacheSize != 16777216L) {
                    RuntimeUtils.logger.logWarn(
                        "cacheSize can only be set in the main process, ignored"
                    )
                }
            }

            // set flush trigger size
            var newFlushTriggerSize = flushTriggerSize
            // For example, 30 becomes 50 and 250 becomes 200, while the default 100 is kept.
            if (newFlushTriggerSize < 50) {
                newFlushTriggerSize = 50
            } else if (newFlushTriggerSize > 200) {
                newFlushTriggerSize = 200
            }
            NeloConfig.maxLogCount = newFlushTriggerSize
            if (NeloConfig.maxLogCount != flushTriggerSize) {
                RuntimeUtils.logger.logError(
                    "flushTriggerSize configurable range is [50, 200], input = " + flushTriggerSize
                )
            }

            // set flush interval
            var newFlushInterval = flushInterval
            // For example, 1000 becomes 5000 and 60000 becomes 30000, while the default 5000 sits
            // exactly on the lower bound and is kept.
            if (newFlushInterval < 5000L) {
                newFlushInterval = 5000L
            } else if (newFlushInterval > 30000L) {
                newFlushInterval = 30000L
            }
            NeloConfig.flushIntervalMillis = newFlushInterval
            if (NeloConfig.flushIntervalMillis != flushInterval) {
                RuntimeUtils.logger.logError(
                    concatLong("flushInterval configurable range is [5000, 30000], input = ", flushInterval)
                )
            }
            // In a process other than the main one, the cache size printed here is whatever
            // NeloConfig held before, not the builder's value.
            RuntimeUtils.logger.logInfo(
                "config set: cacheSize = " + NeloConfig.maxCacheBytes + ", flushTriggerSize = " + NeloConfig.maxLogCount + ", flushInterval = " + NeloConfig.flushIntervalMillis
            )
        }
    }

}

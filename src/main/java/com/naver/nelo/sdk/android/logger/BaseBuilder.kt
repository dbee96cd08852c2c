package com.naver.nelo.sdk.android.logger

import com.naver.nelo.sdk.android.AppLogger
import com.naver.nelo.sdk.android.LogLevel
import com.naver.nelo.sdk.android.logger.loghandler.LogcatLogHandler
import com.naver.nelo.sdk.android.logger.loghandler.NeloLogHandler
import com.naver.nelo.sdk.android.logger.loghandler.NoOpLogHandler
import com.naver.nelo.sdk.android.utils.RuntimeUtils
import com.naver.nelo.sdk.android.utils.StringUtils
import java.util.concurrent.ConcurrentHashMap

/**
 * Collects the logger settings; build() makes a Logger whose NeloLogHandler sends every log, with
 * txtToken, projectVersion and the added attributes, to collectorUrl, and hands it on to a
 * LogcatLogHandler when logcat is enabled. A failed build gives a Logger over a NoOpLogHandler.
 */
open class BaseBuilder<T : BaseBuilder<T>>(token: String) {
    var txtToken: String? = token
    var projectVersion: String? = appVersionName()
    var collectorUrl: String = DEFAULT_COLLECTOR_URL
    var logLevel: LogLevel = LogLevel.DEBUG
    private var logcat = false
    private var tag: String? = null
    private val attributes = LinkedHashMap<String, String>()

    @Suppress("UNCHECKED_CAST")
    private fun self(): T = this as T

    fun enableLogcat(): T {
        logcat = true
        return self()
    }

    fun setTag(tag: String): T {
        this.tag = tag
        return self()
    }

    /**
     * With checkKey, a key that is not a valid name or is one of the SDK's own fields is dropped.
     */
    fun addAttribute(key: String, value: String?, checkKey: Boolean): T {
        if (checkKey && (!StringUtils.isValidName(key) || StringUtils.isLogKey(key))) {
            RuntimeUtils.logger.logWarn("addAttribute, invalid key ignored: $key")
        } else {
            attributes[key] = value ?: "null"
        }
        return self()
    }

    open fun build(): Logger {
        return try {
            val token = txtToken
            if (token.isNullOrEmpty()) {
                RuntimeUtils.logger.logError("build, txtToken is empty")
                return Logger(NoOpLogHandler())
            }
            val attributesToAdd = ConcurrentHashMap<String, String>(attributes)
            attributesToAdd["txtToken"] = token
            attributesToAdd["projectVersion"] = projectVersion ?: ""
            val next = if (logcat) LogcatLogHandler(tag) else null
            Logger(NeloLogHandler(collectorUrl, logLevel, attributesToAdd, ConcurrentHashMap.newKeySet(), next))
        } catch (e: Exception) {
            RuntimeUtils.logger.logError("build error", e)
            Logger(NoOpLogHandler())
        }
    }

    private fun appVersionName(): String = try {
        val context = AppLogger.getContext()
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }

    companion object {
        const val DEFAULT_COLLECTOR_URL = "https://log-collector.example/_store"
    }
}

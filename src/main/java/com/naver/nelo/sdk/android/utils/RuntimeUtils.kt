/*
 * Shared runtime helpers: the SDK's internal logger, which writes to Logcat with the "[NeloIn]"
 * tag, a density-based pixel conversion, and builders for the SDK's storage file paths. Both file
 * builders resolve paths under the app's files directory through getFilesDirInternal. That
 * directory falls back to the system data directory when filesDir is null.
 */
package com.naver.nelo.sdk.android.utils

import android.content.Context
import android.os.Environment
import com.naver.nelo.sdk.android.logger.InternalLogger
import com.naver.nelo.sdk.android.logger.loghandler.LogcatLogHandler
import java.io.File
import util.appendTwo

object RuntimeUtils {
    @JvmField
    val logger = InternalLogger(LogcatLogHandler("[NeloIn]"))

    // Pixel size of 10dp on this device
    fun dp2px(context: Context): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 rounds to the nearest pixel: a density of 2.75 gives 27.5 + 0.5 = 28.0, so
        // the result is 28.
        return (10f * scale + 0.5f).toInt()
    }

    fun getFilesDirInternal(context: Context): String {
        return context.filesDir?.absolutePath ?: Environment.getDataDirectory().absolutePath
    }

    /**
     * The install id file lives at <filesDir>/nelo2_install.id_v2, one file per app.
     */
    fun getDeviceIdFile(context: Context): File {
        return File(
            appendTwo(
                (StringBuilder()).append(getFilesDirInternal(context)),
                File.separator,
                "nelo2_install.id_v2"
            )
        )
    }

    /**
     * For encodedToken "dG9rZW4" the path is <filesDir>/nelo2_app_version_dG9rZW4.id_v2, so each
     * token gets its own file.
     */
    fun getAppVersionIdFile(context: Context, encodedToken: String): File {
        val fileName =  (StringBuilder()).append(getFilesDirInternal(context)).append(File.separator).append(
            "nelo2_app_version").append(
            "_").append(
            encodedToken).append(".").append(
            "id_v2").toString()
        return File(fileName)
    }

    fun truncateWithEllipsis(text: String): String {
        val MAX_MSG_LENGTH = 64
        // A 70-character text becomes its first 64 characters plus "...", 67 in total, while text
        // of exactly 64 characters is returned unchanged.
        return if (text.length > MAX_MSG_LENGTH) {
            text.substring(0, MAX_MSG_LENGTH) + "..."
        } else {
           text
        }
    }
}

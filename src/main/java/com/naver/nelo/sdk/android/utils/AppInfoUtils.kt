/*
 * Decides whether code is running in the app's main process. isMainProcess takes the expected name
 * from the application info, or from a manifest meta-data entry through getMainProcessNameFromMeta
 * when that name is empty. It then finds the current process by pid among the running app
 * processes and compares the two names. A lookup that fails or yields an empty name makes the
 * check answer true, so only a null context or a known mismatch returns false.
 */
package com.naver.nelo.sdk.android.utils

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Process
import android.text.TextUtils

object AppInfoUtils {
    fun getMainProcessNameFromMeta(context: Context?): String {
        return if (context == null) "" else try {
            val packageName = context.applicationContext.packageName
            val packageManager = context.applicationContext.packageManager
            val applicationInfo =
                packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            // A missing meta-data bundle counts as empty, so an absent key yields "".
            val data = applicationInfo.metaData ?: Bundle()
            data.getString("com.naver.nelo.sdk.android.MainProcessName") ?: ""
        } catch (e: Exception) {
            RuntimeUtils.logger.logInfo(msg = "AppInfoUtils, getMainProcessNameFromMeta error", t = e)
            ""
        }
    }

    fun isMainProcess(context: Context?): Boolean {
        if (context == null) {
            return false
        }

        val processName = try {
            val packageProcessName = context.applicationContext.applicationInfo.processName

            if (TextUtils.isEmpty(packageProcessName)) {
                getMainProcessNameFromMeta(context)
            } else {
                packageProcessName
            }
        } catch (e: Exception) {
            RuntimeUtils.logger.logInfo(msg = "AppInfoUtils, getMainProcessName error", t = e)
            ""
        }

        // With no expected name to compare against, the process is treated as the main one.
        if (TextUtils.isEmpty(processName)) {
            return true
        }

        val applicationContextSafe = context.applicationContext
        val currentProcessName = try {
            val pid = Process.myPid()
            val activityManager =
                applicationContextSafe.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            val runningAppProcesses = activityManager?.runningAppProcesses
            // Yields null when the pid is not listed or the list is unavailable, which the final
            // check treats as main.
            runningAppProcesses?.firstOrNull { it != null && it.pid == pid }
                ?.processName
        } catch (e: Exception) {
            RuntimeUtils.logger.logInfo(msg = "AppInfoUtils, getCurrentProcessName error", t = e)
            null
        }

        // For expected "com.app", a current name of "com.app:push" returns false and "com.app"
        // returns true.
        return if (TextUtils.isEmpty(currentProcessName)) true else processName == currentProcessName
    }
}

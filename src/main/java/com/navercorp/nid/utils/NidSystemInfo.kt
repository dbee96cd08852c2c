/*
 * Reads device states from system services that are fetched through the application context on
 * each call. Each check here returns false when its service cannot be obtained, so callers get a
 * plain yes or no. isDarkMode is the only check that takes its context from the caller.
 */
package com.navercorp.nid.utils

import android.app.KeyguardManager
import android.content.Context
import android.content.res.Configuration
import android.hardware.biometrics.BiometricManager
import android.os.Build
import android.os.PowerManager
import android.telephony.TelephonyManager
import androidx.annotation.Keep
import com.navercorp.nid.NidAppContext

/** Device states reported with error logs and used to choose code paths. */
@Keep
object NidSystemInfo {
    private val ctx: Context get() = NidAppContext.getCtx()

    @JvmStatic
    fun isDeviceLocked(): Boolean =
        (ctx.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager)?.isDeviceLocked ?: false

    @JvmStatic
    fun isBiometricEnrolled(): Boolean {
        // Before API 29 (Q) the platform BiometricManager is not there, so the answer is false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return false
        val bm = ctx.getSystemService(BiometricManager::class.java) ?: return false
        // The no-argument canAuthenticate is deprecated from API 30 but still answers whether
        // biometric hardware is present and enrolled.
        @Suppress("DEPRECATION")
        return bm.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS
    }

    @JvmStatic
    fun isPowerSaveMode(): Boolean =
        (ctx.getSystemService(Context.POWER_SERVICE) as? PowerManager)?.isPowerSaveMode ?: false

    @JvmStatic
    fun isDozeMode(): Boolean =
        (ctx.getSystemService(Context.POWER_SERVICE) as? PowerManager)?.isDeviceIdleMode ?: false

    /** True when the application is subject to battery optimisation (not on the ignore list). */
    @JvmStatic
    fun isBatteryOptimization(): Boolean {
        val pm = ctx.getSystemService(Context.POWER_SERVICE) as? PowerManager ?: return false
        return !pm.isIgnoringBatteryOptimizations(ctx.packageName)
    }

    /**
     * Uses the configuration of the context it is given, not the application context.
     */
    @JvmStatic
    fun isDarkMode(context: Context): Boolean =
        (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
            Configuration.UI_MODE_NIGHT_YES

    /**
     * Only SIM_STATE_READY counts; absent, locked or unknown states, or no telephony service, give
     * false.
     */
    @JvmStatic
    fun hasSim(): Boolean =
        (ctx.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.simState ==
            TelephonyManager.SIM_STATE_READY
}

package com.navercorp.nid.utils

import android.content.Context
import android.os.Build
import androidx.annotation.Keep
import com.navercorp.nid.NidAppContext

/** Facts about the device and the running application. */
@Keep
object AppUtil {
    private const val NAVER_APP_PACKAGE = "com.nhn.android.search"

    @JvmStatic
    fun getRelease(): String = Build.VERSION.RELEASE ?: ""

    @JvmStatic
    fun getModel(): String = Build.MODEL ?: ""

    @JvmStatic
    fun getPackageName(context: Context): String = context.packageName

    @JvmStatic
    fun getApplicationVersion(): String {
        val ctx = NidAppContext.getCtx()
        return runCatching {
            ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName
        }.getOrNull() ?: ""
    }

    /** The package name of the running application (compared with the authenticator's). */
    @JvmStatic
    fun getApplicationName(context: Context): String = context.packageName

    /** True when the SDK runs inside the portal's own search app. */
    @JvmStatic
    @JvmOverloads
    fun isNaverApp(context: Context = NidAppContext.getCtx()): Boolean =
        context.packageName == NAVER_APP_PACKAGE
}

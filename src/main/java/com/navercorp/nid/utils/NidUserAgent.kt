/*
 * Builds the SDK's User-Agent text from the platform release, the model, the package name and
 * version, and ApplicationUtil's module marker.
 */
package com.navercorp.nid.utils

import android.content.Context
import android.os.Build
import androidx.annotation.Keep
import com.navercorp.nid.NidAppContext

@Keep
object NidUserAgent {
    /** "Android/<release> Model/<model> <app package>/<app version> <login module marker>". */
    @JvmStatic
    @JvmOverloads
    fun create(context: Context = NidAppContext.getCtx()): String {
        // A version that cannot be read becomes empty, leaving "<package>/".
        val version = runCatching {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        }.getOrNull() ?: ""
        // Spaces are removed from the model so it stays one token: "Model X" becomes "ModelX".
        return "Android/${Build.VERSION.RELEASE} Model/${Build.MODEL.replace(" ", "")} " +
            "${context.packageName}/$version ${ApplicationUtil.moduleMarker()}"
    }
}

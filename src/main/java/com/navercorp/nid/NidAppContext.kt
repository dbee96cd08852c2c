/*
 * Holds one application Context set by init and serves it to helpers for strings, resources,
 * drawables and toasts; each helper fails with a NullPointerException through getCtx until init
 * has run. Toasts are shown on the main thread, each one cancelling the previous toast. The dev
 * variants show nothing in release builds.
 */
package com.navercorp.nid

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.annotation.StringRes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Keep
class NidAppContext {
    @Keep
    companion object {
        /**
         * The last shown toast, kept so the next one can cancel it; it is only touched inside
         * coroutines on the Main dispatcher.
         */
        private var toast: Toast? = null
        private var context: Context? = null;
        @JvmStatic
        fun init(appContext: Context) {
            context = appContext;
        }


        @JvmStatic
        fun devToast(@StringRes resourceId: Int) {
            // In a release build this returns before any toast is shown.
            if (BuildConfig.BUILD_TYPE == "release") {
                return
            }
            toast(resourceId)
        }

        @JvmStatic
        fun toast(@StringRes resourceId: Int) {
            toast(getString(resourceId));
        }

        @JvmStatic
        fun devToast(message: String) {
            if (BuildConfig.BUILD_TYPE == "release") {
                return
            }
            toast(message)
        }

        @JvmStatic
        fun toast(message: String) {
            // Each call launches on Main, so callers on any thread can use it, but the toast
            // appears after this returns.
            CoroutineScope(Dispatchers.Main).launch {
                toast?.cancel()

                Toast.makeText(getCtx(), message, Toast.LENGTH_SHORT).apply {
                    show()
                    toast = this
                }
            }
        }

        @JvmStatic
        fun getCtx(): Context {
            return context!!
        }

        @JvmStatic
        fun resources(): Resources {
            return getCtx().resources
        }

        @JvmStatic
        fun getString(@StringRes resourceId : Int ): String {
            return getCtx().getString(resourceId)
        }

        @JvmStatic
        fun getDrawable(@DrawableRes resourceId: Int, context: Context? = null) : Drawable {
            var drawable: Drawable? = null

            if (context != null) {
                drawable = context.getDrawable(resourceId)
            }

            // The resources fallback, with no theme, is used when no context was passed or the
            // context returned null.
            if (drawable == null) drawable = resources().getDrawable(resourceId, null)
            return drawable
        }
    }
}

/*
 * Groups the activity, result launcher and callback for an identity-provider login, and keeps one
 * shared instance in the companion.
 */
package com.navercorp.nid.idp

import android.content.Intent

import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity

@Keep
class IDPLoginContext(
    val activity: AppCompatActivity,
    val launcher: ActivityResultLauncher<Intent>,
    val idpCallback: IDPCallback
) {
    @Keep
    companion object {
        /**
         * Starts as null, and callers set and read the shared login context here.
         */
        var instance: IDPLoginContext? = null
    }

    var callback: OnActivityResultCallback? = null
}

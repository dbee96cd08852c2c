/*
 * Starts Firebase Cloud Messaging token registration and holds the Volley queue set by the
 * Application. It reads the device's ANDROID_ID, requests the current token asynchronously, and
 * passes success to TokenSyncListener with the ID and register flag. Failures go to
 * MultiServiceCallback(8).
 */
package com.naver.shopping.biztalk.service

import android.content.Context
import android.provider.Settings
import app.callbacks.MultiServiceCallback
import com.android.volley.RequestQueue
import com.google.firebase.messaging.FirebaseMessaging
import push.token.TokenSyncListener

object PushTokenManager {
    /**
     * Set in BiztalkApplication.onCreate; reading it earlier throws.
     */
    lateinit var requestQueue: RequestQueue

    /**
     * FCM 푸시 토큰 등록/갱신 진입점
     */
    fun registerPushToken(
        context: Context,
        register: Boolean
    ) {
        // D-UID: Android ID (고유 식별자)
        val deviceUid = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        )

        // FCM 토큰 요청
        FirebaseMessaging.getInstance().token.addOnSuccessListener(
            TokenSyncListener(deviceUid, register)
        ).addOnFailureListener(MultiServiceCallback(8))
    }
}

/*
 * Sends the refreshed push token as one cookie request on an IO coroutine and returns its Job, so
 * a caller can join or cancel it.
 */
package com.navercorp.nid.notification.network

import android.content.Context
import com.navercorp.nid.legacy.util.DeviceUtil
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.LoginDefine
import com.navercorp.nid.login.cookie.NidCookieManager
import com.navercorp.nid.login.network.api.NidApi
import com.navercorp.nid.utils.NidUserAgent
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Tells the login server this device's new FCM token (login/api/pushtoken, with the session
 * cookies), in the background; the reply is only logged.
 */
class RefreshPushTokenTask(private val context: Context, private val fcmDeviceToken: String) {
    fun execute(): Job = CoroutineScope(Dispatchers.IO).launch {
        // runCatching keeps any failure, network or encoding, inside the coroutine, so it is
        // logged as a warning instead of escaping the scope.
        runCatching {
            // Only the token is URL-encoded; the device id and service name are appended as they
            // are.
            val url = NidApi.NID_URL + "login/api/pushtoken?token=" + URLEncoder.encode(fcmDeviceToken, "UTF-8") +
                "&device_id=" + DeviceUtil.getUniqueDeviceId(context) + "&svc=" + LoginDefine.SVC
            val response = NidApi.createDefaultApi().fetchCookieUrl(
                url,
                NidUserAgent.create(context),
                NidCookieManager.getInstance().getNidCookie(true),
            )
            NidLog.d(TAG, "refresh push token: ${response.code()}")
        }.onFailure { NidLog.w(TAG, it) }
    }

    companion object {
        private const val TAG = "RefreshPushTokenTask"
    }
}

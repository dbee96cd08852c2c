/*
 * Takes a push token, builds a JSON body from it and the device id, and queues a Volley request
 * that registers or unregisters the device depending on the register flag.
 */
package push.token

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.google.android.gms.tasks.OnSuccessListener
import com.naver.nelo.sdk.android.AppLogger
import com.naver.shopping.biztalk.service.PushTokenManager
import com.naver.shopping.biztalk.util.http.JsonObjectRequestWithTalkSession
import com.navercorp.nid.login.NidLoginManager
import app.callbacks.MultiServiceCallback
import org.json.JSONObject

class TokenSyncListener(
    private val duId: String,
    private val register: Boolean
) : OnSuccessListener<String> {

  override fun onSuccess(token: String) {
    AppLogger.getLogger().addAttribute("deviceToken", token)
    AppLogger.getLogger().info("(FCM)(SyncToServer)(Start)")

    val params = JSONObject()
    params.put("dvcId", token)
    params.put("duid", duId)
    params.put("dvcType", "fcm")
    // The split keeps only the text before the first hyphen, so any suffix after a hyphen is
    // dropped.
    params.put("appVersion", "1.4.2".split("-")[0])

    // Registration is sent only when logged in; otherwise a warning is logged and nothing is
    // queued. Unregistering has no login check.
    val serverRequest: Request<*>? = if (register) {
      if (NidLoginManager.isLoggedIn) {
        JsonObjectRequestWithTalkSession(
            "https://talk.service.example/app/regist", params, MultiServiceCallback(9),
            MultiServiceCallback(10))
      } else {
        AppLogger.getLogger().warn("(WARN)(FCM)(register)(request) not loggedIn")
        null
      }
    } else {
      JsonObjectRequestWithTalkSession("https://talk.service.example/app/unregist", params,
          MultiServiceCallback(11),
          MultiServiceCallback(12))
    }
    serverRequest?.apply {
      // The first timeout is 5000 ms, with up to 3 retries, and each timeout grows by 1.5 times
      // itself: 5000, 12500, 31250, 78125 ms.
      setRetryPolicy(DefaultRetryPolicy(5000, 3, 1.5f))
    }
    serverRequest?.let {
      PushTokenManager.requestQueue.add(it)
    }
  }

}

package app.callbacks

import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.android.gms.tasks.OnFailureListener
import com.naver.nelo.sdk.android.AppLogger
import org.json.JSONObject

/**
 * One object implements several single-method interfaces. kind selects behaviour in onResponse
 * and onErrorResponse only; onFailure acts the same for every kind.
 */
class MultiServiceCallback(
    val kind: Int
) :

    // Volley
    Response.Listener<JSONObject>, Response.ErrorListener,

    OnFailureListener {

    override fun onResponse(response: JSONObject?) {
        when(kind){
            // Only kind 9 logs register success. Every other kind, including 0 to 4, logs
            // unregister success.
            9 -> { AppLogger.getLogger().info("(FCM)(register)(success)") }

            else -> { AppLogger.getLogger().info("(FCM)(unregister)(success)") }
        }
    }

    override fun onErrorResponse(error: VolleyError) {
        when(kind){
            // Kind 10 is the register request's error listener, 12 the unregister request's.
            10 -> { AppLogger.getLogger().error("(ERROR)(FCM)(register)(request)", error) }

            else -> { AppLogger.getLogger().error("(ERROR)(FCM)(unregister)(request)", error) }
        }
    }

    override fun onFailure(err: Exception) {
        // Failures are logged under the register tag whatever the kind.
        AppLogger.getLogger().error("(ERROR)(FCM)(register)(firebase)", err)
    }
}

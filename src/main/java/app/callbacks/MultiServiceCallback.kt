package app.callbacks

import android.content.Context
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.android.volley.Response
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.datatransport.TransportRegistrar
import com.google.firebase.heartbeatinfo.DefaultHeartBeatController
import com.google.firebase.heartbeatinfo.HeartBeatConsumer
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import com.google.firebase.messaging.FcmBroadcastProcessor
import com.google.firebase.messaging.FirebaseMessagingRegistrar
import com.google.firebase.platforminfo.DefaultUserAgentPublisher
import com.google.firebase.platforminfo.UserAgentPublisher
import com.naver.nelo.sdk.android.AppLogger
import com.naver.nelo.sdk.android.logger.Logger
import com.navercorp.nid.login.normal.NidLoginActivity
import org.json.JSONObject

/**
 * One object implements several single-method interfaces. kind selects behaviour in create and
 * onResponse only; then, onFailure and onActivityResult act the same for every kind.
 */
class MultiServiceCallback(
    val kind: Int
) :

    // Volley
    Response.Listener<JSONObject>,

    // Firebase
    Continuation<Void, Int>, ComponentFactory<Any>,

    // NidLoginActivity
    ActivityResultCallback<ActivityResult>,

    OnFailureListener {

    /**
     * Kinds 0 to 3 each map to one registrar. Any other value, negatives included, yields the
     * user-agent publisher.
     */
    override fun create(container: ComponentContainer): Any {
        when(kind){
            0 -> { return TransportRegistrar.a(container) }
            1 -> {
                return DefaultHeartBeatController(
                    container.a(Context::class.java) as Context,
                    (container.a(FirebaseApp::class.java) as FirebaseApp).c(),
                    container.b(HeartBeatConsumer::class.java),
                    container.c(UserAgentPublisher::class.java)
                )
            }
            2 -> { return FirebaseInstallationsRegistrar.a(container) }
            3 -> { return FirebaseMessagingRegistrar.a(container) }
            else -> { return DefaultUserAgentPublisher.a(container) }
        }
    }

    override fun onResponse(response: JSONObject?) {
        when(kind){
            // Only kind 9 logs register success. Every other kind, including 0 to 4, logs
            // unregister success.
            9 -> { Logger.i(AppLogger.a(), "(FCM)(register)(success)", null, 6) }

            else -> { Logger.i(AppLogger.a(), "(FCM)(unregister)(success)", null, 6) }
        }
    }

    override fun then(task: Task<Void>): Int {
        val processorState = FcmBroadcastProcessor.c
        // The task's result is ignored, and this continuation always returns 403.
        return 403
    }

    override fun onFailure(err: Exception) {
        // Failures are logged under the register tag whatever the kind.
        Logger.c(AppLogger.a(), "(ERROR)(FCM)(register)(firebase)", err, 4)
    }

    override fun onActivityResult(result: ActivityResult?) {
        NidLoginActivity.o(result)
    }
}

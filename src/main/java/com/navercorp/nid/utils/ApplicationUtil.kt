package com.navercorp.nid.utils

import android.content.Context
import androidx.annotation.Keep
import com.navercorp.nid.login.LoginDefine
import java.security.MessageDigest

@Keep
object ApplicationUtil {
    /** The User-Agent the SDK sends: the system agent followed by the login module's marker. */
    @JvmStatic
    fun getUserAgent(context: Context): String = NidUserAgent.create(context)

    /**
     * An id for this installation of this application: SHA-256 of the client id and device id,
     * hex encoded.
     */
    @JvmStatic
    fun getUniqueApplicationId(clientId: String?, deviceId: String?): String {
        val digest = MessageDigest.getInstance("SHA-256")
            .digest("${clientId.orEmpty()}:${deviceId.orEmpty()}".toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }
    }

    internal fun moduleMarker() = "NaverLoginModule/${LoginDefine.VERSION}(${LoginDefine.SVC})"
}

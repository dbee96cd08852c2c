/*
 * Tags a login referrer with an entry Type and renders it as a bridge string. The one-argument
 * constructor picks the type from the referrer's shape. toBridgeString returns null unless
 * AppUtil.isNaverApp() is true, returns SCHEME referrers unchanged, and otherwise wraps the
 * referrer in a JSON object keyed by typeName and paramKey. The constructors shown never choose
 * THIRD_PARTY.
 */
package com.navercorp.nid.login.referrer

import android.webkit.URLUtil
import com.navercorp.nid.utils.AppUtil
import org.json.JSONException
import org.json.JSONObject

class NidLoginEntryPoint private constructor(private val type: Type, val referrer: String) {
    enum class Type(val typeName: String, val paramKey: String) {
        BROWSER("browser", "callbackUrl"),
        NATIVE("native", "entry"),
        THIRD_PARTY("3rdparty", "clientId"),
        SCHEME("scheme", "entry");
    }

    constructor(referrer: String) :
        this(referrer.run {
            // The URL test runs first, so a valid URL is BROWSER. Text that parses as a JSON
            // object is SCHEME, and anything else, such as a JSON array that makes JSONObject
            // throw, is NATIVE.
            if (URLUtil.isValidUrl(this)) {
                Type.BROWSER
            } else {
                val isJson = try {
                    JSONObject(this)
                    true
                } catch (e: JSONException) {
                    false
                }
                if (isJson) {
                    Type.SCHEME
                } else {
                    Type.NATIVE
                }
            }
        }, referrer)

    // Always a browser entry point; the second argument is ignored.
    constructor(referrer: String, ignored: Int) : this(Type.BROWSER, referrer)

    fun toBridgeString(): String? {
        if (!AppUtil.isNaverApp()) {
            return null
        }
        return if (type == Type.SCHEME) {
            referrer
        } else {
            // Example: the NATIVE referrer "home" gives {"type":"native","entry":"home"}, while a
            // BROWSER referrer goes under the callbackUrl key.
            JSONObject().apply {
                put("type", type.typeName)
                put(type.paramKey, referrer)
            }.toString()
        }
    }
}

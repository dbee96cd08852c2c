/*
 * Helpers for request parameters: a random 20-character token, percent-encoding of signature keys,
 * a map extension that skips empty values, and a joiner that renders a map as key=value pairs.
 */
@file:JvmName("NidRepositoryKt")

package com.navercorp.nid.login.network.repository

import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.security.SecureRandom
import java.util.LinkedHashMap

fun randomString(): String {
    val buf = StringBuffer()
    val rnd = SecureRandom()
    val array = "A,B,C,D,E,F,G,H,I,J,K,L,M,N,O,P,Q,R,S,T,U,V,W,X,Y,Z,a,b,c,d,e,f,g,h,i,j,k,l,m,n,o,p,q,r,s,t,u,v,w,x,y,z,1,2,3,4,5,6,7,8,9".split(
        ","
    )
    // The range 0..19 is inclusive, so 20 characters are drawn from the 61-symbol alphabet, which
    // has no 0.
    for (i in 0..19) {
        buf.append(array[rnd.nextInt(array.size)])
    }
    return buf.toString()
}

fun encodeSignatureKey(str: String): String {
    var encodedStr = URLEncoder.encode(str, "UTF-8")
    // URLEncoder does form encoding, turning space into +, leaving * alone and encoding ~; these
    // replacements give percent-encoding instead, so "a b*~" becomes "a%20b%2A~".
    encodedStr = encodedStr.replace("+", "%20")
    encodedStr = encodedStr.replace("*", "%2A")
    encodedStr = encodedStr.replace("%7E", "~")
    return encodedStr
}

fun LinkedHashMap<String, String>.putParam(key: String, value: String?) {
    // Null and empty values are skipped, so the key is neither added nor overwritten.
    if (!value.isNullOrEmpty()) {
        this[key] = value
    }
}

fun Map<String, String?>.toSignatureBase(): String {
    val queryString = StringBuilder("")
    for ((key1, value) in this) {
        // A null value skips the whole entry, including its separator.
        val value1 = value ?: continue
        // The & goes only between entries, so there is no leading & and an empty map yields "".
        if (queryString.isNotEmpty()) {
            queryString.append("&")
        }
        var encodedValue = ""
        // Only the locale value is URL-encoded; other values go in raw, keys are never encoded,
        // and order follows the map's iteration.
        if (key1.compareTo("locale") == 0) {
            try {
                encodedValue = URLEncoder.encode(value1, "utf-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
        } else {
            encodedValue = value1
        }
        queryString.append("$key1=$encodedValue")
    }
    return queryString.toString()
}

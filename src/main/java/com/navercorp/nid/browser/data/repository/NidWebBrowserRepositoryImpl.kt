/*
 * On construction, URL-encodes the device model name after removing all whitespace, using the
 * login encoding mode; the encoded value is not kept.
 */
package com.navercorp.nid.browser.data.repository

import android.os.Build
import com.navercorp.nid.browser.data.remote.NidWebBrowserDataSource
import com.navercorp.nid.login.LoginDefine
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

internal class NidWebBrowserRepositoryImpl(dataSource: NidWebBrowserDataSource) {
    init {
        // An UnsupportedEncodingException from encoding is caught, so it does not abort
        // construction.
        try {
            URLEncoder.encode(
                String.format("%s", Build.MODEL).replace("\\s".toRegex(), ""),
                LoginDefine.ENCODE_MODE_URL
            )
        } catch (e: UnsupportedEncodingException) {

        }
    }

}

/*
 * Declares the click-event sending contract that NidNClicks forwards to; each method returns a
 * Boolean result, and @Keep stops code shrinkers from removing or renaming it.
 */
package com.navercorp.nid.nclicks

import androidx.annotation.Keep

@Keep interface INidNClicks {
    fun send(serviceCode: String): Boolean
    fun send(serviceCode: String, tag: String): Boolean
    fun send(serviceCode: String, rank: Int): Boolean

    fun sendWithParam(serviceCode: String, parameter: String): Boolean
    fun sendWithParamAndUrl(serviceCode: String, parameter: String, url: String): Boolean

    fun sendWithTheme(serviceCode: String, themeId: String, themeType: String): Boolean
}

/*
 * Holds one INidNClicks implementation set by init and forwards every send call to it, returning
 * false while none is set. Every method is synchronized on this object, so init and the sends
 * never interleave, and @JvmStatic lets Java callers invoke them as static methods.
 */
package com.navercorp.nid.nclicks

import androidx.annotation.Keep

@Keep object NidNClicks {
    @JvmStatic
    @Synchronized fun send(serviceCode: String): Boolean {
        // The null check and the !! read happen under the same lock that guards init, so the value
        // cannot change between them.
        if (nClickInterface != null) {
            return nClickInterface!!.send(serviceCode)
        }
        return false;
    }

    @JvmStatic
    @Synchronized fun send(serviceCode: String, tag: String): Boolean {
        if (nClickInterface != null) {
            return nClickInterface!!.send(serviceCode, tag)
        }
        return false;
    }

    @JvmStatic
    @Synchronized fun send(serviceCode: String, rank: Int): Boolean {
        if (nClickInterface != null) {
            return nClickInterface!!.send(serviceCode, rank)
        }
        return false;
    }

    @JvmStatic
    @Synchronized fun sendWithParam(serviceCode: String, parameter: String): Boolean {
        if (nClickInterface != null) {
            return nClickInterface!!.sendWithParam(serviceCode, parameter)
        }
        return false;
    }

    @JvmStatic
    @Synchronized fun sendWithParamAndUrl(serviceCode: String, parameter: String, url: String): Boolean {
        if (nClickInterface != null) {
            return nClickInterface!!.sendWithParamAndUrl(serviceCode, parameter, url)
        }
        return false;
    }

    @JvmStatic
    @Synchronized fun sendWithTheme(serviceCode: String, themeId: String, themeType: String): Boolean {
        if (nClickInterface != null) {
            return nClickInterface!!.sendWithTheme(serviceCode, themeId, themeType)
        }
        return false;
    }

    @JvmStatic
    @Synchronized fun init(nClickInterface: INidNClicks) {
        this.nClickInterface = nClickInterface;
    }

    private var nClickInterface: INidNClicks? = null;
}

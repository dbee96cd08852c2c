/*
 * Package names of other apps as constants: a sample app, a main app with its universe and demo
 * variants, a social app, a browser and the system WebView.
 */
package com.navercorp.nid

import androidx.annotation.Keep

@Keep
class NidConstants {
    @Keep
    companion object {
        const val PACKAGE_NAME_NID_SAMPLE = "com.navercorp.nid.sample"
        const val naverAppPackageName = "com.nhn.android.search"
        /**
         * Built from naverAppPackageName plus ".universe" and ".demo" suffixes; a List can't be
         * const, so it is a plain val.
         */
        val naverappPackageNameList = listOf(naverAppPackageName, "$naverAppPackageName.universe", "$naverAppPackageName.demo")
        const val facebookPackageName = "com.facebook.katana"
        const val chromePackageName = "com.android.chrome"
        const val webViewPackageName="com.google.android.webview"
    }
}

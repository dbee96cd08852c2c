/*
 * Lists logging project identifiers and derives a module version string from the SDK version. For
 * example, NAVER_LOGIN gives "LoginMod_<version>-nonFIDO", FIDO appends the FIDO version, and both
 * NID_SDK entries get the bare "LoginMod_<version>" form.
 */
package com.navercorp.nid.nelo

import androidx.annotation.Keep
import com.navercorp.nid.login.NaverLoginSdk

@Keep
enum class NeloProject(val id: String) {
    FIDO("YOUR_NELO_PROJECT_ID_FIDO"),
    NAVER_LOGIN("YOUR_NELO_PROJECT_ID_LOGIN"),

    NID_SDK_ANDROID_REAL("YOUR_NELO_PROJECT_ID_REAL"),
    NID_SDK_ANDROID_DEV("YOUR_NELO_PROJECT_ID_DEV");

    fun toModuleVersion(): String {
        return when (this) {
            NAVER_LOGIN -> "LoginMod_${NaverLoginSdk.version}-nonFIDO"
            FIDO -> "LoginMod_${NaverLoginSdk.version}-FIDO_${NaverLoginSdk.fidoVersion}"
            else -> "LoginMod_${NaverLoginSdk.version}"
        }
    }
}

/*
 * Keeps login SDK settings as mutable properties of a single object: service code, version
 * strings, feature switches for autofill and social login, the theme mode, and three
 * identity-provider hooks that other code assigns at startup.
 */
package com.navercorp.nid.login

import androidx.annotation.Keep

import com.navercorp.nid.idp.domain.usecase.IDProviderAction
import com.navercorp.nid.login.domain.vo.NidThemeMode

@Keep
object NaverLoginSdk {
  @JvmStatic
  var isNotInitialized = false

  var serviceCode = "defaultsvc"

  var version = "7.23.4"

  val fidoVersion = "1.1.0"

  /**
   * 자동로그인 사용 여부
   * **default** : false
   */
  @JvmStatic
  var isEnableAutofill = false

  /**
   * SNS 로그인 버튼 노출 여부
   * **default** : false
   */
  @JvmStatic
  var isEnableSocialLogin = false

  /**
   * SNS 로그인 약관 팝업 노출 여부
   * **default** : false
   */
  @JvmStatic
  var isEnableSocialLoginTermsPopup = false

  @JvmStatic
  var themeMode = NidThemeMode.DEFAULT

  var googleIDProvider: IDProviderAction? = null
  var lineIDProvider: IDProviderAction? = null
  var facebookIDProvider: IDProviderAction? = null

  /**
   * True only when all three providers (Google, LINE, Facebook) have been assigned; a single null
   * provider makes it false.
   */
  val isIDPInitialized: Boolean
    get() = googleIDProvider != null && lineIDProvider != null && facebookIDProvider != null

  @JvmStatic
  fun enableDarkMode() {
    // enableDarkMode and enableLightMode overwrite the same property, so whichever is called last
    // wins.
    themeMode = NidThemeMode.DARK
  }

  @JvmStatic
  fun enableLightMode() {
    themeMode = NidThemeMode.LIGHT
  }

  @Keep
  interface MigrationCallback {
    fun onFinish()
  }
}

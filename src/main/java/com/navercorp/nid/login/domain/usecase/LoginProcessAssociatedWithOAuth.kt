package com.navercorp.nid.login.domain.usecase

import android.content.Context
import com.naver.shopping.biztalk.R
import com.navercorp.nid.NidAppContext
import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.login.LoginDefine
import com.navercorp.nid.login.NaverLoginSdk
import com.navercorp.nid.login.api.LoginType
import com.navercorp.nid.login.data.repository.NidLoginRepositoryImpl
import com.navercorp.nid.login.domain.vo.NidLoginInfo
import com.navercorp.nid.login.domain.vo.NidOAuth
import com.navercorp.nid.login.domain.vo.NidUserInfo

/** 사용자의 로그인 정보를 통해서 간편로그인 아이디를 처리합니다.  */
internal class LoginProcessAssociatedWithOAuth(
    private val repository: NidLoginRepositoryImpl
) {

    /**
     * An empty effective id falls back to the input id. The account is stored only after a
     * successful login of a simple-login type that saves tokens, outside another signing app, and
     * when adding the account is allowed.
     */
    fun process(
        id: String, // userInputId,
        loginType: LoginType, // loginType,
        loginInfo: NidLoginInfo, // loginInfo,
        userInfo: NidUserInfo, // userInfo,
        oauth: NidOAuth?, //(accessToken, secret)
    ) {
        // 유효 아이디가 비어 있으면 입력한 아이디를 사용합니다.
        val userEffectiveId: String = userInfo.effectiveId.orEmpty().ifEmpty { id }

        // Step A-1. 로그인 성공 검증
        if (loginInfo.isSuccess) {
            // Step A-2. 간편로그인 수행 가능 타입인 경우에 대한 검증
            if (loginType.isSimpleLogin &&
                !LoginDefine.isOtherSigningApp &&
                loginType.isSaveSimpleToken
            ) {
                // Step A-3. 간편로그인 계정을 추가할 수 있는 경우에만 저장합니다.
                if (NidAccountManager.isAbleAddingSimpleLoginAccount(NidAppContext.getCtx(), userEffectiveId)) {
                    // Step A-4. oAuth 정보는 간편로그인 수행 타입인경우 응답값이 존재해야 합니다.
                    var accessToken: String = oauth?.token.orEmpty()
                    // The token falls back first to the token stored for this id, then to
                    // "EmptyBy" + service code + "_" + SDK version. Example: "ABC" and "5.0" give
                    // "EmptyByABC_5.0", so the stored token is never empty.
                    if (accessToken.isEmpty()) {
                        // 간편로그인 계정의 Access Token 삽입(fallback)
                        accessToken = NidAccountManager.getToken(userEffectiveId).orEmpty()
                    }
                    if (accessToken.isEmpty()) {
                        //Note. 빈 토큰 정보여서 서버해서 안내려오는 경우 대비용 접두어값 추가
                        // 규격: EmptyBy{SERVICE_CODE}_{SDK 버전}
                        accessToken =
                            "EmptyBy" + NaverLoginSdk.serviceCode + "_" + NaverLoginSdk.version
                    }
                    // The secret follows the same fallback order on its own, so the token and the
                    // secret may come from different sources.
                    var accessTokenSecret: String = oauth?.tokenSecret.orEmpty()
                    if (accessTokenSecret.isEmpty()) {
                        // 간편로그인 계정의 Secret 삽입(fallback)
                        accessTokenSecret = NidAccountManager.getTokenSecret(userEffectiveId).orEmpty()
                    }
                    if (accessTokenSecret.isEmpty()) {
                        //Note. 빈 토큰 정보여서 서버해서 안내려오는 경우 대비용 접두어값 추가
                        // 규격: EmptyBy{SERVICE_CODE}_{SDK 버전}
                        accessTokenSecret =
                            "EmptyBy" + NaverLoginSdk.serviceCode + "_" + NaverLoginSdk.version
                    }

                    // Step A-5. 간편로그인 정보를 저장합니다. (try/catch 를 통해 방어 감싸줍니다.)
                    val ctx: Context = NidAppContext.getCtx()

                    // Storage failures never propagate. Only a SecurityException shows a toast
                    // naming the authenticator app; other failures are dropped silently.
                    runCatching {
                        NidAccountManager.setAccountOnManager(
                            ctx, userEffectiveId, accessToken, accessTokenSecret)
                    }.onFailure { t ->
                        if (t is SecurityException) { // 예외처리 예: (SecurityException)
                            val messageFormat: String = ctx.getString(R.string.nid_simple_id_security_exception)
                            val msg: String =
                                String.format(messageFormat, NidAccountManager.getAuthenticatorAppName(ctx))
                            NidAppContext.toast(msg)
                        }
                    }
                }
            }
        }
    }


}

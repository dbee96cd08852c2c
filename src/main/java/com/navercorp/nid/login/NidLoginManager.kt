/*
 * Provides one entry point for the login screens, the stored login state, logout, cookie refresh
 * and SSO (single sign-on) login. Every launch overload funnels into startLoginActivityFullSpec,
 * or into the fragment variant of startLoginActivityForResult, which picks the simple-login or
 * default login activity and sets its flags and extras. State reads come from
 * NidLoginPreferenceManager and NidCookieManager, and they are combined in isLoggedIn. ssoLogin
 * chooses between ssoLoginAtOnce and a token relogin, then refreshes a stale cookie, while the
 * nonBlocking variants run logout and SSO login on an AsyncExecutor. Account data handed back by a
 * login screen is held by setTemporaryLoginData until saveLoginData writes it to preferences.
 */
package com.navercorp.nid.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.naver.shopping.biztalk.R
import com.navercorp.nid.NidAppContext
import com.navercorp.nid.account.NaverAccount
import com.navercorp.nid.account.NidAccountBackupService
import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.legacy.handler.NLoginGlobalUIHandlerOnActivityStarted
import com.navercorp.nid.legacy.handler.NLoginGlobalUIHandlerOnLoginSuccess
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.api.CommonConnection
import com.navercorp.nid.login.api.LoginRequestReasonForStatistics
import com.navercorp.nid.login.api.LoginType
import com.navercorp.nid.login.api.NaverLoginConnection
import com.navercorp.nid.login.api.NaverNidConnection
import com.navercorp.nid.login.api.model.LoginFailType
import com.navercorp.nid.login.api.model.LoginResult
import com.navercorp.nid.login.api.model.LoginResultInfo
import com.navercorp.nid.login.callback.LogoutEventCallback
import com.navercorp.nid.login.callback.SSOLoginCallback
import com.navercorp.nid.login.cookie.NidCookieManager
import com.navercorp.nid.login.info.NidLoginInfoActivity
import com.navercorp.nid.login.normal.NidLoginActivity
import com.navercorp.nid.login.referrer.NidLoginEntryPoint
import com.navercorp.nid.login.simple.NidSimpleLoginActivity
import com.navercorp.nid.login.ui.popup.NidLogoutPopup
import com.navercorp.nid.nelo.NidNelo
import com.navercorp.nid.preference.LoginPreferenceManager
import com.navercorp.nid.preference.NidLoginPreferenceManager
import com.navercorp.nid.utils.isStartSimpleLogin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.Callable

@Keep
object NidLoginManager {
    // 백업 서비스는 사용하지 않음: 항상 null 을 반환하고 설정값은 무시됨
    var accountBackupService: NidAccountBackupService?
        set(value) {
        }
        get() {
            return null
        }

    /**
     * @param context 호출한 컨텍스트
     * @param requestCode onActivityResult 리스너에서 확인할 호출 코드
     * @return 호출 성공 여부
     */
    fun startLoginActivityForResult(
        context: Activity,
        requestCode: Int
    ): Boolean {
        // Passing -1 as flags selects the default flag set in startLoginActivityFullSpec. Because
        // checkUserStatus is true, the extra "check_userstatus" is added. The referrer is null, so
        // it is sent as "undefined".
        return startLoginActivityFullSpec(
            context, requestCode, -1,
            ignoreAlreadyRunning = false,
            requestForResult = true, showBackBtnSet = true, checkUserStatus = true, null, null
        )
    }

    /**
     * @param context 호출한 컨텍스트
     * @param requestCode onActivityResult 리스너에서 확인할 호출 코드
     * @param referrer 외부 호출 정보 파라미터
     * @return 호출 성공 여부
     */
    fun startLoginActivityForResult(
        context: Activity,
        requestCode: Int,
        referrer: String?
    ): Boolean {
        // Same defaults as the overload above, but the referrer is passed through. A null referrer
        // still becomes "undefined" in the full spec.
        return startLoginActivityFullSpec(
            context, requestCode, -1,
            ignoreAlreadyRunning = false,
            requestForResult = true, showBackBtnSet = true, checkUserStatus = true, referrer, null
        )
    }

    /**
     * @param context 호출한 컨텍스트
     * @param showBackBtnSet backBtn 설정 여부
     * @param requestCode onActivityResult 리스너에서 확인할 호출 코드
     * @param referrer 외부 호출 정보 파라미터
     * @return 호출 성공 여부
     */
    fun startLoginActivityForResult(
        context: Activity,
        showBackBtnSet: Boolean,
        requestCode: Int,
        referrer: String?
    ): Boolean {
        // Only this overload lets the caller choose the back button. The value is written to the
        // shared LoginDefine.SHOW_TITLE_BACKBTN before the launch, so it also applies to whichever
        // login screen reads that field next.
        return startLoginActivityFullSpec(
            context, requestCode, -1,
            ignoreAlreadyRunning = false,
            requestForResult = true, showBackBtnSet, checkUserStatus = true, referrer, null
        )
    }

    /**
     * Activity 시작
     * @param context 호출한 컨텍스트
     * @param flagsSet 사용되지 않음 (항상 기본 플래그 -1 로 호출)
     * @param referrer 외부 호출 정보 파라미터
     * @return 호출 성공 여부
     */
    fun startLoginActivity(
        context: Context,
        flagsSet: Int,
        referrer: String?
    ): Boolean {
        // requestCode -1 is never used because requestForResult is false. flagsSet is not
        // forwarded; -1 is passed instead, so the default flags apply, and FLAG_ACTIVITY_NEW_TASK
        // is added when the context is not an Activity.
        return startLoginActivityFullSpec(
            context, -1, -1,
            ignoreAlreadyRunning = false,
            requestForResult = false, showBackBtnSet = true, checkUserStatus = true, referrer, null
        )
    }

    /**
     * Activity 시작
     * @param context 호출한 컨텍스트
     * @param referrer 외부 호출 정보 파라미터
     * @return 호출 성공 여부
     */
    fun startLoginActivity(
        context: Context,
        referrer: String?
    ): Boolean {
        // The -1 here only fills the flagsSet slot, which the callee ignores anyway.
        return startLoginActivity(context, -1, referrer)
    }

    /**
     * Each of the four login-info launchers sets "run_login_activity" to true. Only the two
     * Activity variants apply the forward transition animation.
     */
    fun startLoginInfoActivity(context: Activity) {
        NidLog.d(TAG, "called startLoginInfoActivity(activity)")
        val intent = Intent(context, NidLoginInfoActivity::class.java)
        intent.putExtra("run_login_activity", true)
        context.startActivity(intent)
        // overridePendingTransition has to follow startActivity immediately to take effect on that
        // transition, which is why it comes after the launch.
        if (LoginDefine.TURN_ON_TRANSITION) {
            context.overridePendingTransition(
                LoginDefine.FORWARD_ENTER_ANIMATION_RES_ID,
                LoginDefine.FORWARD_EXIT_ANIMATION_RES_ID
            )
        }
    }

    fun startLoginInfoActivity(fragment: Fragment) {
        NidLog.d(TAG, "called startLoginInfoActivity(fragment)")
        // The intent is built from the global NLoginGlobalStatus.context instead of the fragment's
        // activity, and no transition animation is applied.
        val intent = Intent(NLoginGlobalStatus.context, NidLoginInfoActivity::class.java)
        intent.putExtra("run_login_activity", true)
        fragment.startActivity(intent)
    }

    fun startLoginInfoActivityForResult(context: Activity, requestCode: Int) {
        NidLog.d(TAG, "called startLoginInfoActivityForResult(activity, requestCode)")
        val intent = Intent(context, NidLoginInfoActivity::class.java)
        intent.putExtra("run_login_activity", true)
        // The result comes back to this activity's onActivityResult, carrying requestCode.
        context.startActivityForResult(intent, requestCode)
        if (LoginDefine.TURN_ON_TRANSITION) {
            context.overridePendingTransition(
                LoginDefine.FORWARD_ENTER_ANIMATION_RES_ID,
                LoginDefine.FORWARD_EXIT_ANIMATION_RES_ID
            )
        }
    }

    fun startLoginInfoActivityForResult(fragment: Fragment, requestCode: Int) {
        NidLog.d(TAG, "called startLoginInfoActivityForResult(fragment, requestCode)")
        // The result is delivered to the fragment's own onActivityResult rather than its host
        // activity's.
        val intent = Intent(NLoginGlobalStatus.context, NidLoginInfoActivity::class.java)
        intent.putExtra("run_login_activity", true)
        fragment.startActivityForResult(intent, requestCode)
    }

    /**
     * Activity 시작
     * @param activity 호출한 액티비티
     * @param requestCode onActivityResult 리스너에서 확인할 호출 코드
     * @param referrer 외부 호출 정보 파라미터
     * @param landingUrl 로그인 화면에 전달할 랜딩 URL
     * @return 호출 성공 여부
     */
    fun startLoginInduceActivity(activity: Activity, requestCode: Int, referrer: String, landingUrl: String): Boolean {
        // Positional flags: default flags (-1), no skipping of the already-running check, a result
        // is requested, the back button is shown and the user status is checked. landingUrl
        // reaches the screen as the "landing_url" extra.
        return startLoginActivityFullSpec(activity, requestCode, -1, false, true, true, true, referrer, landingUrl)
    }

    /**
     * Activity 시작
     * @param fragment 호출한 프래그먼트
     * @param referrer 외부 호출 정보 파라미터
     */
    fun startLoginActivity(fragment: Fragment, referrer: String? = "undefined") {
        // requestCode 0 has no effect here because requestForResult is false.
        startLoginActivityForResult(fragment, 0, requestForResult = false, referrer)
    }

    /**
     * Activity 시작
     *
     * @param fragment 호출한 프래그먼트
     * @param requestCode onActivityResult 리스너에서 확인할 호출 코드
     * @param referrer 외부 호출 정보 파라미터
     */
    fun startLoginActivityForResult(fragment: Fragment, requestCode: Int, referrer: String? = "undefined") {
        // The default referrer is "undefined". An explicit null is also turned into "undefined"
        // further down.
        startLoginActivityForResult(fragment, requestCode, requestForResult = true, referrer)
    }

    /**
     * Activity 시작
     */
    fun startLoginActivityForResult(
        fragment: Fragment,
        requestCode: Int,
        requestForResult: Boolean,
        referrer: String?
    ) {
        // This fragment path does not go through startLoginActivityFullSpec. It has no
        // already-running check, adds no "check_userstatus" extra, leaves SHOW_TITLE_BACKBTN
        // untouched and applies no transition.
        NidLog.d(TAG, "called startLoginActivityForResult(fragment, requestCode, bReq)")
        // A detached fragment cannot start an activity. If a result was requested, RESULT_CANCELED
        // with null data is delivered straight to the fragment so the caller still gets an answer
        // for requestCode.
        if (fragment.activity == null) {
            NidLog.d(TAG, "fragment.activity is null")
            if (requestForResult) {
                fragment.onActivityResult(requestCode, Activity.RESULT_CANCELED, null)
            }
            return
        }
        val context = NLoginGlobalStatus.context
        // Starts from the default login intent and switches to simple login only when the checks
        // below pass.
        var intent: Intent = NidLoginActivity.getDefaultIntent(context)
        try {
            val accountList = NidAccountManager.getAccountList()
            // The account list may be null. For example, with two stored accounts and
            // isShowSimpleLogin true, the simple-login screen opens; with zero accounts or a null
            // list, the default screen stays.
            if (accountList != null && accountList.size > 0 && NLoginGlobalUIManager.isShowSimpleLogin(
                    context
                )
            ) {
                intent = NidSimpleLoginActivity.getIntent(context)
            }
        } catch (e: Exception) {
            Handler(Looper.getMainLooper()).post {
                val message = String.format(
                    NidAppContext.getString(R.string.nid_simple_id_security_exception),
                    NidAccountManager.getAuthenticatorAppName(context)
                )
                NidAppContext.toast(message)
            }
        }
        // CLEAR_TOP together with SINGLE_TOP reuses an existing login activity on the stack
        // instead of pushing a second one. NO_USER_ACTION keeps the caller from receiving
        // onUserLeaveHint for this launch.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or
                Intent.FLAG_ACTIVITY_NO_USER_ACTION

        // A null referrer is sent as "undefined", so the extra is always present.
        intent.putExtra("login_referrer", referrer ?: "undefined")

        if (requestForResult) {
            fragment.startActivityForResult(intent, requestCode)
        } else {
            fragment.startActivity(intent)
        }
    }

    /**
     * Forwards with checkUserStatus false and no landing URL, so this path never adds the
     * "check_userstatus" extra.
     */
    private fun startLoginActivityFullSpec(
        context: Context,
        requestCode: Int,
        flags: Int,
        ignoreAlreadyRunning: Boolean,
        requestForResult: Boolean,
        showBackBtnSet: Boolean,
        referrer: String?
    ): Boolean {
        return startLoginActivityFullSpec(
            context, requestCode, flags, ignoreAlreadyRunning,
            requestForResult, showBackBtnSet, false, referrer
        )
    }

    /**
     * Every path that returns gives true. A failure in startActivity throws rather than producing
     * false. Overloads pass flags -1 to ask for the default flag set.
     */
    fun startLoginActivityFullSpec(
        context: Context,
        requestCode: Int,
        flags: Int,
        ignoreAlreadyRunning: Boolean,
        requestForResult: Boolean,
        showBackBtnSet: Boolean,
        checkUserStatus: Boolean,
        referrer: String?,
        landingUrl: String? = null
    ): Boolean {
        // The check runs only in developer builds when ignoreAlreadyRunning is false, and it only
        // warns, never stopping the launch. The Activity cast sits inside the try, so a
        // non-Activity context simply skips the log and the toast.
        if (!ignoreAlreadyRunning && NLoginGlobalUIManager.isAlreadyRunLoginActivity(context) && LoginDefine.DEVELOPER_VERSION) {
            try {
                NidLog.e(
                    TAG,
                    "DEV MSG : login activity may already be run. check your code. caller : " + (context as Activity).componentName
                )
                NidAppContext.toast("DEV MSG : login activity may already be run. check your code.")
            } catch (ignored: Exception) {
            }
        }
        // This writes a global field. The last caller's value is what the next login screen sees.
        LoginDefine.SHOW_TITLE_BACKBTN = showBackBtnSet
        // The context extension isStartSimpleLogin alone decides between the simple-login and
        // default login activity.
        val intent: Intent = if (context.isStartSimpleLogin()) {
            NidSimpleLoginActivity.getIntent(context)
        } else {
            NidLoginActivity.getDefaultIntent(context)
        }

        if (checkUserStatus) {
            intent.putExtra("check_userstatus", true)
        }

        landingUrl?.let {
            intent.putExtra("landing_url", it)
        }

        // -1 means use the default flags. Android requires FLAG_ACTIVITY_NEW_TASK when starting an
        // activity from a non-Activity context, so it is added only in that case.
        if (flags == -1) {
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or
                    Intent.FLAG_ACTIVITY_NO_USER_ACTION
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        } else {
            // Caller flags replace the whole flag set, including NEW_TASK. A caller using a
            // non-Activity context must therefore include it itself.
            intent.flags = flags
        }

        intent.putExtra("login_referrer", referrer ?: "undefined")

        // The result path needs an Activity; requestCode is echoed back to its onActivityResult.
        if (requestForResult) {
            (context as Activity?)?.startActivityForResult(intent, requestCode)
        } else {
            context.startActivity(intent)
        }

        // Any exception from the transition is printed and ignored, so the method still returns
        // true after a successful launch.
        if (LoginDefine.TURN_ON_TRANSITION) {
            try {
                (context as Activity?)?.overridePendingTransition(
                    LoginDefine.FORWARD_ENTER_ANIMATION_RES_ID,
                    LoginDefine.FORWARD_EXIT_ANIMATION_RES_ID
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return true
    }

    /**
     * 네이버 로그인 실행 여부 확인
     *
     * @return true : 처리중임, false : 처리중 아님
     */
    fun isBusy(): Boolean {
        // Reports whatever CommonConnection tracks as an in-flight request. A caller can use it
        // before starting another login.
        return CommonConnection.isBusy()
    }

    /**
     * 진행 중인 요청 취소
     */
    fun cancelRequest() {
        CommonConnection.cancel()
        CommonConnection.cancel()
    }

    /**
     * naverFullId 가 Group ID 이면 True 반환, 아니면 False 반환.
     *
     * @return Group ID 유무
     */
    val isGroupId: Boolean
        get() = NaverAccount.isGroupId(naverFullId)

    /**
     * idNo 반환
     *
     * @return idNo
     */
    val idNo: String?
        get() = try {
            // A failure while reading the preference is logged and turned into null, so callers
            // never see the exception. idType, effectiveId and naverFullId follow the same rule.
            NidLoginPreferenceManager.accountInfoIdNo
        } catch (e: Exception) {
            NidLog.w(TAG, e)
            null
        }

    /**
     * idNo 반환.
     * 로그인 상태가 아니면 null을 반환한다.
     *
     * @return idNo
     */
    val idNoWhenLoggedIn: String?
        get() = if (isLoggedIn) idNo else null

    /**
     * id type을 return한다.
     *
     * @return id type
     */
    val idType: String?
        get() = try {
            NidLoginPreferenceManager.accountInfoIdType
        } catch (e: Exception) {
            NidLog.w(TAG, e)
            null
        }

    /**
     * 로그인 결과 정보
     *
     * @return 로그인 결과 정보
     */
    val loginResultInfo: LoginResultInfo // is not null
        get() {
            // If no result is stored, a newly built LoginResult is used, so the property always
            // returns an info object and never null.
            val loginResult = NidLoginPreferenceManager.loginResult ?: LoginResult()
            return loginResult.mLoginResultInfo
        }
    /**
     * 계정 정보
     *
     * @return 계정 정보, null 반환 가능
     */
    val loginAccountInfo: LoginResult.AccountInfo?
        get() {
            // The same fallback as loginResultInfo applies, but mAccountInfo itself may still be
            // null.
            val loginResult = NidLoginPreferenceManager.loginResult ?: LoginResult()
            return loginResult.mAccountInfo
        }
    /**
     * [Effective ID] 반환
     *
     * @return Effective ID, null 반환 가능
     */
    val effectiveId: String?
        get() = try {
            NidLoginPreferenceManager.accountInfoEffectiveId
        } catch (e: Exception) {
            NidLog.w(TAG, e)
            null
        }

    /**
     * [NaverFullId] 반환
     *
     * @return NaverFullId, null 반환 가능
     */
    val naverFullId: String?
        get() = try {
            NidLoginPreferenceManager.accountInfoNaverFullId
        } catch (e: Exception) {
            NidLog.w(TAG, e)
            null
        }

    /**
     * 쿠키 정보 요청
     *
     * @return 쿠키
     */
    val cookie: String?
        get() = NidCookieManager.getInstance().getNidCookie(LoginDefine.MANAGING_NNB)

    /**
     * 로그인 결과가 성공이고 NID 쿠키가 존재하는지 검사하여 로그인 여부를 리턴한다.
     *
     * @return 로그인 되었는지 여부
     */
    val isLoggedIn: Boolean
        get() = try {
            // Both conditions must hold. A stored success result whose cookie has since been
            // cleared reads as logged out, and a cookie without a success result does too.
            if (loginResultInfo.isLoginSuccess && NidCookieManager.getInstance().isExistNidCookie) {
                true
            } else {
                // The diagnostic logs of the stored result and all NID cookies appear only in
                // developer builds.
                if (LoginDefine.DEVELOPER_VERSION) {
                    NidLog.d(TAG, "isLoggedIn() result : " + loginResultInfo)
                    NidLog.d(TAG, "isLoggedIn() cookie : " + NidCookieManager.getInstance().allNidCookie)
                }
                false
            }
        } catch (e: Exception) {
            // Any exception while reading state counts as logged out instead of propagating.
            NidLog.w(TAG, e)
            false
        }

    /**
     * svc 반환
     *
     * @return 설정된 svc 값
     */
    fun getSvc(): String {
        return LoginDefine.SVC
    }

    /**
     * version 반환
     *
     * @return sdk 버전
     */
    fun getVersion(): String {
        return LoginDefine.VERSION
    }

    /**
     * 로그아웃
     *
     * @param context         Context
     * @param callback 로그아웃 이벤트 콜백
     */
    fun logout(context: Context?, callback: LogoutEventCallback?) {
        // Runs requestLogout on the calling thread. nonBlockingLogout wraps this method to move it
        // to a background executor.
        try {
            // The full id is captured before the request and is the id passed to requestLogout.
            val id = naverFullId
            // With a callback, deleteId is true; without one, deleteId is false. Callbacks run on
            // the UI thread when the context is an Activity and on the current thread otherwise,
            // and an exception thrown by a callback is logged without stopping the logout.
            if (callback != null) {
                try {
                    if (context is Activity) {
                        context.runOnUiThread { callback.onLogoutStart() }
                    } else {
                        NidLog.d(TAG, "logout() context is not activity context")
                        callback.onLogoutStart()
                    }
                } catch (e: Exception) {
                    NidLog.w(TAG, e)
                }
                NaverLoginConnection.requestLogout(
                    context,
                    NidCookieManager.getInstance().allNidCookie,
                    id,
                    deleteId = true,
                    fromWebView = true,
                    cookieRefreshRequester = null,
                    reasonForStatistics = null
                )
                // Success is reported whenever requestLogout returns without throwing. Its return
                // value is not inspected.
                try {
                    if (context is Activity) {
                        context.runOnUiThread { callback.onLogoutResult(true) }
                    } else {
                        NidLog.d(TAG, "logout() context is not activity context")
                        callback.onLogoutResult(true)
                    }
                } catch (e: Exception) {
                    NidLog.w(TAG, e)
                }
            } else {
                NaverLoginConnection.requestLogout(
                    context,
                    NidCookieManager.getInstance().allNidCookie,
                    id,
                    deleteId = false,
                    fromWebView = true,
                    cookieRefreshRequester = null,
                    reasonForStatistics = null
                )
            }
        } catch (e: Exception) {
            // An exception from reading the id or from the request ends in onLogoutResult(false).
            // Exceptions from that callback are logged too.
            NidLog.w(TAG, e)
            if (callback != null) {
                try {
                    if (context is Activity) {
                        context.runOnUiThread { callback.onLogoutResult(false) }
                    } else {
                        NidLog.d(TAG, "logout() context is not activity context")
                        callback.onLogoutResult(false)
                    }
                } catch (e1: Exception) {
                    NidLog.w(TAG, e1)
                }
            }
        }
    }

    /**
     * 로그아웃. 메인 쓰레드가 차단되지 않도록,비동기적으로 작동한다.
     *
     * @param context         Context
     * @param isShowLogoutDialog 로그아웃 다이얼로그 표시 여부 (간편 로그인 상태가 아닌 경우
     * 로그아웃 다이얼로그 표시되지 않음)
     * @param callback 로그아웃 이벤트 콜백
     */
    fun nonBlockingLogout(
        context: Context?,
        isShowLogoutDialog: Boolean,
        callback: LogoutEventCallback?
    ) {
        // Id, effective id and last login type are captured up front. They are what the dialog
        // receives.
        val id = naverFullId
        val effectiveId = effectiveId
        val lastTryLoginType = NidLoginPreferenceManager.lastTryLoginType
        // The local value shadows the parameter. With a non-null context whose simple login is not
        // verified, the dialog request is dropped; with a null context, the caller's choice
        // stands.
        val isShowLogoutDialog =
            if (context != null && !NidAccountManager.isSimpleLoginVerified(context))
                false
            else
                isShowLogoutDialog
        val idList = NidAccountManager.getAccountList()
        val isExistRegisteredId = idList != null && idList.size != 0
        // The dialog is tried only when the last try was a simple login, the dialog is allowed and
        // at least one account is registered. If startLogoutDialog returns true, the dialog owns
        // the logout and this method returns without logging out itself.
        if (lastTryLoginType.isSimpleLogin && isShowLogoutDialog && isExistRegisteredId) {
            val isDialogStart = NLoginGlobalUIManager.startLogoutDialog(
                context,
                id,
                effectiveId,
                lastTryLoginType,
                callback
            )
            if (isDialogStart) {
                return
            }
        }
        // Otherwise logout runs in the background. The Callable returns true whatever happens, and
        // exceptions are only logged, so callers learn the outcome only through the callback.
        val asyncExecutor = CommonConnection.AsyncExecutor<Boolean>()
        asyncExecutor.task = Callable {
            try {
                logout(context, callback)
            } catch (e: Exception) {
                NidLog.w(TAG, "Exception occurs at nonBlockingLogout(), e:" + e.message)
            }
            true
        }
        // The shared executor from NLoginGlobalStatus is preferred when it is set; otherwise
        // AsyncExecutor's own execute is used.
        val taskExecutor = NLoginGlobalStatus.asyncTaskExecutor
        if (taskExecutor != null) {
            asyncExecutor.executeOnExecutor(taskExecutor)
        } else {
            asyncExecutor.execute()
        }
    }

    /**
     * SSO 로그인을 백그라운드에서 처리한다.
     *
     * @param context  Context
     * @param ssoLoginCallback SSO로그인 콜백
     */
    fun nonBlockingSsoLogin(context: Context, ssoLoginCallback: SSOLoginCallback) {
        // For this one service code a monitoring entry is sent through NidNelo before the work
        // starts.
        if (NaverLoginSdk.serviceCode == "webtoonApp") {
            NidNelo.log("WebToonMonitoring::called nonBlockingSsoLogin()")
        }
        val asyncExecutor = CommonConnection.AsyncExecutor<Boolean>()
        // The task yields ssoLogin's result, or false on an exception. That value is not handed
        // back to the caller, so ssoLoginCallback is the only way to learn the outcome.
        asyncExecutor.task = Callable {
            try {
                ssoLogin(context, ssoLoginCallback)
            } catch (e: Exception) {
                NidLog.w(TAG, "Exception occurs at nonBlockingSsoLogin(), e:" + e.message)
                false
            }
        }
        val taskExecutor = NLoginGlobalStatus.asyncTaskExecutor
        if (taskExecutor != null) {
            asyncExecutor.executeOnExecutor(taskExecutor)
        } else {
            asyncExecutor.execute()
        }
    }

    /**
     * 쿠키 갱신
     *
     * @param context Context
     * @param timeout 타임아웃
     * @return NID 쿠키가 있어 갱신을 요청했으면 true
     */
    fun refreshCookie(context: Context, timeout: Int): Boolean {
        // Refresh is requested only when an NID cookie exists. true means a request was made, not
        // that the refresh succeeded, and the caller's timeout is passed through with fromWebView
        // true.
        return if (NidCookieManager.getInstance().isExistNidCookie) {
            NaverNidConnection.refreshCookie(
                context,
                cookieRefreshRequester = null,
                fromWebView = true,
                reasonForCookie = "refresh_cookie",
                reasonForStatistics = null,
                timeout = timeout
            )
            true
        } else false
    }

    /**
     * 쿠키 갱신
     *
     * @param context Context
     * @return NID 쿠키가 있어 갱신을 요청했으면 true
     */
    fun nonBlockingRefreshCookie(context: Context): Boolean {
        // This differs from refreshCookie only in fromWebView false and the fixed
        // LoginDefine.TIMEOUT. true again means only that a request was made.
        if (NidCookieManager.getInstance().isExistNidCookie) {
            NaverNidConnection.refreshCookie(
                context,
                cookieRefreshRequester = null,
                fromWebView = false,
                reasonForCookie = "refresh_cookie",
                reasonForStatistics = null,
                timeout = LoginDefine.TIMEOUT
            )
            return true
        }
        return false
    }

    /**
     * 아무 동작도 하지 않음
     */
    fun backup() {
    }

    /**
     * SSO 로그인 처리
     *
     * @param context  Context
     * @param callback SSO로그인 콜백
     * @return true = 성공, false = 실패
     */
    fun ssoLogin(context: Context, callback: SSOLoginCallback?): Boolean {
        // The shared preference manager in NLoginGlobalStatus is created lazily from the global
        // context and then passed on to ssoLoginAtOnce.
        if (NLoginGlobalStatus.preferenceManager == null)
            NLoginGlobalStatus.preferenceManager = LoginPreferenceManager(NLoginGlobalStatus.context)
        val pref = NLoginGlobalStatus.preferenceManager

        // Stays false unless the try block reaches its end. An exception therefore always returns
        // false.
        var bResult = false
        NidLog.i(TAG, "called ssoLogin(context, callback)")
        try {
            // onSSOLoginStarted runs on the UI thread for an Activity context and on the current
            // thread otherwise.
            if (callback != null) {
                if (context is Activity) {
                    context.runOnUiThread { callback.onSSOLoginStarted() }
                } else {
                    try {
                        NidLog.d(TAG, "ssoLogin() context is not activity context")
                        callback.onSSOLoginStarted()
                    } catch (e: Exception) {
                        NidLog.w(TAG, e)
                    }
                }
            }
            // Records whether any login attempt was made. Only when none was made can the cookie
            // refresh below run.
            var isNeedTryLogin = false
            val nidCookieInfo = NidCookieManager.getInstance()
            val loginPref = NidLoginPreferenceManager
            val prevLoginType = loginPref.lastTryLoginType
            // A null last-try id becomes an empty string, which ssoLoginAtOnce reads as having no
            // previous id.
            val prevNidLoginId = loginPref.lastTryLoginId ?: ""
            val prevLoginFailType = loginPref.lastLoginFailed

            var finalLoginResult = LoginResult()
            // Decision order: with SSO off, nothing is tried. With needSSOLogin set,
            // ssoLoginAtOnce decides. Otherwise an existing login is left alone, and a token
            // relogin is tried only when the last try was TOKEN or GET_TOKEN with no recorded
            // failure.
            if (LoginDefine.USE_SSO_LOGIN) {
                if (loginPref.needSSOLogin) {
                    val loginResult: LoginResult? =
                        ssoLoginAtOnce(context, pref, prevLoginType, prevNidLoginId, prevLoginFailType)
                    if (loginResult != null) {
                        isNeedTryLogin = true
                        finalLoginResult = loginResult
                    }
                } else {
                    if (this.isLoggedIn) {
                        // 이미 로그인 상태이므로 로그인을 시도하지 않음
                    } else if ((prevLoginType == LoginType.TOKEN || prevLoginType == LoginType.GET_TOKEN)
                        && prevLoginFailType == LoginFailType.NONE
                    ) {
                        // The relogin uses lastLoginSuccessId, not lastTryLoginId. A null id
                        // becomes "" and isValidToken decides whether to go on.
                        val tokenId = loginPref.lastLoginSuccessId ?: ""
                        val hasValidToken = NidAccountManager.isValidToken(tokenId)
                        if (hasValidToken) {
                            // Every token attempt here and in ssoLoginAtOnce is bracketed by
                            // handleLoginStart and handleLoginResult with the same type and id.
                            NidLoginProcess.handleLoginStart(context, LoginType.TOKEN, tokenId)
                            finalLoginResult = NaverLoginConnection.requestLoginByToken(
                                context,
                                tokenId,
                                NidAccountManager.getToken(tokenId),
                                NidAccountManager.getTokenSecret(tokenId),
                                deleteId = true,
                                NidLoginEntryPoint("single_sign_on"),
                                cookieRefreshRequester = null,
                                LoginRequestReasonForStatistics.sso_nocookie
                            )
                            NidLoginProcess.handleLoginResult(context, LoginType.TOKEN, tokenId, finalLoginResult)
                            isNeedTryLogin = true
                        }
                    }
                }
            } else {
                NidLog.i(TAG, "no sso login, " + LoginDefine.USE_SSO_LOGIN)
            }
            // Runs only when no login was attempted and an NID cookie is present, so a fresh login
            // is never followed by an extra refresh.
            if (!isNeedTryLogin && nidCookieInfo.hasNidCookie()) {
                NidLog.i(TAG, "no login try, has nid cookie")
                // refresh cookie when COOKIE_REFRESH_TIME has passed since the last request
                val lastTime = loginPref.lastReqRefreshTime
                // Times are compared in seconds. With lastTime 0 or below, the refresh always
                // fires; otherwise it fires once now exceeds lastTime plus COOKIE_REFRESH_TIME.
                val now = System.currentTimeMillis() / 1000
                if (lastTime <= 0 || now > lastTime + LoginDefine.COOKIE_REFRESH_TIME) {
                    NidLog.i(TAG, "start to refresh cookie, $lastTime, $now")
                    // call cookie refresh api
                    NaverNidConnection.refreshCookie(
                        context,
                        cookieRefreshRequester = null,
                        fromWebView = true,
                        reasonForCookie = "sso",
                        reasonForStatistics = null,
                        timeout = LoginDefine.TIMEOUT
                    )
                }
            }
            if (callback != null) {
                if (context is Activity) {
                    // The result is copied into a val so the posted lambda reports exactly this
                    // result.
                    val fLoginResult = finalLoginResult
                    context.runOnUiThread {
                        callback.onSSOLoginFinished(fLoginResult.isLoginSuccess, fLoginResult)
                    }
                } else {
                    try {
                        NidLog.d(TAG, "requestAutoLogin() context is not activity context")
                        callback.onSSOLoginFinished(finalLoginResult.isLoginSuccess, finalLoginResult)
                    } catch (e: Exception) {
                        NidLog.w(TAG, e)
                    }
                }
            }
            // When no attempt was made, this is the success flag of the freshly built LoginResult
            // from the start of the try.
            bResult = finalLoginResult.isLoginSuccess
        } catch (e: Exception) {
            // On any exception the callback gets false with a null result, and the method returns
            // false.
            NidLog.w(TAG, e)
            if (callback != null) {
                if (context is Activity) {
                    context.runOnUiThread { callback.onSSOLoginFinished(false, null) }
                } else {
                    try {
                        NidLog.d(TAG, "requestAutoLogin() context is not activity context")
                        callback.onSSOLoginFinished(false, null)
                    } catch (e1: Exception) {
                        NidLog.w(TAG, e1)
                    }
                }
            }
        }
        return bResult
    }

    /**
     * Clears needSSOLogin first, so each set flag yields at most one attempt. The branches set it
     * again on failure or internal error. Returns null when no login was tried, which ssoLogin
     * takes to mean nothing happened.
     */
    fun ssoLoginAtOnce(
        context: Context,
        pref: LoginPreferenceManager,
        prevLoginType: LoginType,
        prevNidLoginId: String,
        prevLoginFailType: LoginFailType,
    ): LoginResult? {
        var finalLoginResult = LoginResult()
        var isNeedTryLogin = false
        val loginPref = NidLoginPreferenceManager
        loginPref.needSSOLogin = false
        // Only an empty previous id with type NONE leads to an SSO-account login. NONE with a
        // non-empty id tries nothing and leaves the flag cleared.
        if (prevLoginType == LoginType.NONE) {
            if (prevNidLoginId.isEmpty()) {
                val ssoId = NidAccountManager.getSSOAccountId()
                NidLog.i(TAG, "ssoLogin() id:$ssoId")
                if (ssoId != null) {
                    isNeedTryLogin = true
                    NidLoginProcess.handleLoginStart(context, LoginType.TOKEN, ssoId)
                    finalLoginResult = NaverLoginConnection.requestLoginByToken(
                        context,
                        ssoId,
                        NidAccountManager.getToken(ssoId),
                        NidAccountManager.getTokenSecret(ssoId),
                        deleteId = true,
                        NidLoginEntryPoint("single_sign_on"),
                        cookieRefreshRequester = null,
                        LoginRequestReasonForStatistics.sso
                    )
                    NidLoginProcess.handleLoginResult(context, LoginType.TOKEN, ssoId, finalLoginResult)
                }
                // With no SSO account or a failed login, the flag is set again and the last try
                // type and id are reset. The next ssoLogin then repeats this branch; with no SSO
                // account, null is returned but the flag stays true.
                if (ssoId == null || !finalLoginResult.mLoginResultInfo.isLoginSuccess) {
                    loginPref.needSSOLogin = true
                    loginPref.lastTryLoginType = LoginType.NONE
                    loginPref.lastTryLoginId = ""
                }
            }
        } else if (prevLoginType == LoginType.AUTO) {
            // The AUTO branch runs only after no failure or an internal one. A non-group id with a
            // valid token tries a token login first.
            if (prevLoginFailType == LoginFailType.NONE || prevLoginFailType == LoginFailType.INTERNAL) {
                if (!NaverAccount.isGroupId(prevNidLoginId)) {
                    val hasValidToken = NidAccountManager.isValidToken(prevNidLoginId)
                    if (hasValidToken) {
                        isNeedTryLogin = true
                        NidLoginProcess.handleLoginStart(context, LoginType.TOKEN, prevNidLoginId)
                        finalLoginResult = NaverLoginConnection.requestLoginByToken(
                            context,
                            prevNidLoginId,
                            NidAccountManager.getToken(prevNidLoginId),
                            NidAccountManager.getTokenSecret(prevNidLoginId),
                            deleteId = true,
                            NidLoginEntryPoint("single_sign_on"),
                            cookieRefreshRequester = null,
                            LoginRequestReasonForStatistics.tokenRelogin
                        )
                        NidLoginProcess.handleLoginResult(
                            context,
                            LoginType.TOKEN,
                            prevNidLoginId,
                            finalLoginResult
                        )
                    }
                }
                // The id is reduced to its non-email form, and that form is used for the group
                // check and the get-token login.
                val loginFullId = NaverAccount.getRidOfNaverEmail(prevNidLoginId)
                if (!finalLoginResult.isLoginSuccess) {
                    // From here an attempt counts even when the outcome is only a logout. In that
                    // logout path, finalLoginResult is still the earlier fresh or failed token
                    // result.
                    isNeedTryLogin = true
                    if (NaverAccount.isGroupId(loginFullId)) {
                        NidLoginProcess.handleLoginStart(context, prevLoginType, prevNidLoginId)
                        // Group ids log in through requestLogin with a null password. Ids that can
                        // be added for simple login go through GET_TOKEN with an empty password
                        // and changeToSimpleId. All others are logged out with the limitedAccount
                        // reason.
                        finalLoginResult = NaverLoginConnection.requestLogin(
                            context,
                            password = null,
                            id = prevNidLoginId,
                            keepSignedIn = true,
                            requiredEntryPoint = NidLoginEntryPoint("single_sign_on"),
                            cookieRefreshRequester = null
                        )
                        NidLoginProcess.handleLoginResult(
                            context,
                            prevLoginType,
                            prevNidLoginId,
                            finalLoginResult
                        )
                    } else if (NidAccountManager.isAbleAddingSimpleLoginAccount(context, loginFullId)) {
                        NidLoginProcess.handleLoginStart(context, LoginType.GET_TOKEN, loginFullId)
                        finalLoginResult = NaverLoginConnection.requestGetTokenLogin(
                            context,
                            loginFullId,
                            password = "",
                            deviceName = null,
                            deviceType = null,
                            onlyDeviceReg = false,
                            changeToSimpleId = true,
                            keepSignedIn = true,
                            NidLoginEntryPoint("single_sign_on"),
                            cookieRefreshRequester = null,
                            LoginRequestReasonForStatistics.tokenIssuedLogin
                        )
                        NidLoginProcess.handleLoginResult(
                            context,
                            LoginType.GET_TOKEN,
                            loginFullId,
                            finalLoginResult
                        )
                    } else {
                        NaverLoginConnection.requestLogout(
                            context,
                            NidCookieManager.getInstance().allNidCookie,
                            loginFullId,
                            deleteId = true,
                            fromWebView = true,
                            cookieRefreshRequester = null,
                            reasonForStatistics = LoginRequestReasonForStatistics.limitedAccount
                        )
                    }
                }
                // An internal error sets the flag again and restores type AUTO, so the next
                // ssoLogin retries this branch.
                if (finalLoginResult.mLoginResultInfo.isInternalErrorOccured) {
                    loginPref.needSSOLogin = true
                    loginPref.lastTryLoginType = LoginType.AUTO
                }
            }
        } else if (prevLoginType.isSimpleLogin &&
            (prevLoginFailType == LoginFailType.NONE || prevLoginFailType == LoginFailType.INTERNAL)
        ) {
            // Simple-login types are retried only when not already logged in and only with a valid
            // stored token. An internal error sets the flag again but leaves the login type
            // unchanged.
            if (!isLoggedIn) {
                val hasValidToken = NidAccountManager.isValidToken(prevNidLoginId)
                if (hasValidToken) {
                    isNeedTryLogin = true
                    NidLoginProcess.handleLoginStart(context, LoginType.TOKEN, prevNidLoginId)
                    finalLoginResult = NaverLoginConnection.requestLoginByToken(
                        context,
                        prevNidLoginId,
                        NidAccountManager.getToken(prevNidLoginId),
                        NidAccountManager.getTokenSecret(prevNidLoginId),
                        deleteId = true,
                        NidLoginEntryPoint("single_sign_on"),
                        cookieRefreshRequester = null,
                        LoginRequestReasonForStatistics.tokenAutoLogin
                    )
                    NidLoginProcess.handleLoginResult(context, LoginType.TOKEN, prevNidLoginId, finalLoginResult)
                    if (finalLoginResult.mLoginResultInfo.isInternalErrorOccured) {
                        loginPref.needSSOLogin = true
                    }
                }
            }
        }
        return if (isNeedTryLogin) finalLoginResult else null
    }

    /**
     * 아무 동작도 하지 않음
     */
    fun setGlobalLoginUIHandler(
        onActivityStarted: NLoginGlobalUIHandlerOnActivityStarted?,
        onLoginSuccess: NLoginGlobalUIHandlerOnLoginSuccess?
    ) {
    }

    /**
     * Returns false when the activity is finishing, simple login is not verified, or type is null
     * or not a simple-login type. Otherwise it schedules the popup and returns true at once, so
     * true means the dialog was scheduled, not that it is showing.
     */
    fun startLogoutDialog(
        context: Context,
        name: String?,
        type: LoginType?,
        callback: LogoutEventCallback?
    ): Boolean {
        try {
            if (context is Activity) {
                if (context.isFinishing) {
                    NidLog.i(
                        TAG,
                        "startLogoutDialog() fail, cause activity is already finished."
                    )
                    return false
                }
            }
        } catch (e: Throwable) {
            // Throwable is caught, but only Exceptions are logged; other errors are silently
            // passed over and the checks go on.
            if (e is Exception) {
                NidLog.w(TAG, e)
            }
        }
        if (!NidAccountManager.isSimpleLoginVerified(context)) {
            return false
        }
        if (type == null || !type.isSimpleLogin) {
            return false
        }
        return try {
            // A new scope on Dispatchers.Main is used so the popup is built and shown on the main
            // thread.
            CoroutineScope(Dispatchers.Main).launch {
                val popup = NidLogoutPopup(context, object : NidLogoutPopup.Callback {
                    override fun onDismissed() {
                        // noop
                    }

                    // onLogoutStart runs on main, the logout request on IO, then the result is
                    // reported back on main. The toast and onLogoutResult(true) happen only when a
                    // callback was supplied.
                    override fun onLogoutConfirmed() {
                        CoroutineScope(Dispatchers.Main).launch {
                            callback?.onLogoutStart()
                            withContext(Dispatchers.IO) {
                                NaverLoginConnection.requestLogout(
                                    context,
                                    NidCookieManager.getInstance().allNidCookie,
                                    name,
                                    deleteId = true,
                                    fromWebView = true,
                                    cookieRefreshRequester = null,
                                    reasonForStatistics = null
                                )
                            }
                            callback?.let {
                                NidAppContext.toast(R.string.nid_logout_message)
                                it.onLogoutResult(true)
                            }
                        }
                    }

                    // Order matters: a local "logout started" broadcast carrying id, full id and
                    // cookie goes out before the request, so receivers can still read the current
                    // cookie. Then comes logout and account removal on IO, then a "finished"
                    // broadcast. A failed broadcast is logged and does not stop the logout.
                    override fun onRemoveAccountConfirmed() {
                        CoroutineScope(Dispatchers.Main).launch {
                            callback?.onLogoutStart()
                            try {
                                val intent = Intent(
                                    "com.nhn.android.nid.logout.started"
                                )
                                intent.putExtra(
                                    "id",
                                    NaverAccount.getEffectiveIdFromFullId(name)
                                )
                                intent.putExtra(
                                    "fid",
                                    NaverAccount.getRidOfNaverEmail(name)
                                )
                                intent.putExtra(
                                    "cookie",
                                    cookie
                                )
                                // The package is set to this app's own, and LocalBroadcastManager
                                // delivers only within this process.
                                intent.setPackage(context.getPackageName())
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                            } catch (e: Exception) {
                                NidLog.w(TAG, e)
                            }
                            withContext(Dispatchers.IO) {
                                NaverLoginConnection.requestLogout(
                                    context,
                                    NidCookieManager.getInstance().allNidCookie,
                                    name,
                                    deleteId = true,
                                    fromWebView = false,
                                    cookieRefreshRequester = null,
                                    reasonForStatistics = null
                                )
                                // The account is removed only after the logout request returns,
                                // and both run on IO.
                                NidAccountManager.removeAccount(context as Activity, name, true)
                            }
                            try {
                                val intent = Intent(
                                    "com.nhn.android.nid.logout.finished"
                                )
                                intent.setPackage(context.getPackageName())
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                            } catch (e: Exception) {
                                NidLog.w(TAG, e)
                            }
                            callback?.let {
                                NidAppContext.toast(R.string.nloginglobal_logout_id_deleted)
                                it.onLogoutResult(true)
                            }
                        }
                    }

                    // Same sequence as removing one account, except every registered account is
                    // removed after the logout. A null list removes nothing.
                    override fun onRemoveAllAccounts() {
                        CoroutineScope(Dispatchers.Main).launch {
                            callback?.onLogoutStart()
                            try {
                                val intent = Intent(
                                    "com.nhn.android.nid.logout.started"
                                )
                                intent.putExtra(
                                    "id",
                                    NaverAccount.getEffectiveIdFromFullId(name)
                                )
                                intent.putExtra(
                                    "fid",
                                    NaverAccount.getRidOfNaverEmail(name)
                                )
                                intent.putExtra(
                                    "cookie",
                                    cookie
                                )
                                intent.setPackage(context.getPackageName())
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                            } catch (e: Exception) {
                                NidLog.w(TAG, e)
                            }
                            withContext(Dispatchers.IO) {
                                NaverLoginConnection.requestLogout(
                                    context,
                                    NidCookieManager.getInstance().allNidCookie,
                                    name,
                                    deleteId = true,
                                    fromWebView = false,
                                    cookieRefreshRequester = null,
                                    reasonForStatistics = null
                                )
                                // The list is read after logout, on the IO thread.
                                val idList = NidAccountManager.getAccountList()
                                idList?.let {
                                    for (id in idList) {
                                        NidAccountManager.removeAccount(context as Activity, id, true)
                                    }
                                }
                            }
                            try {
                                val intent = Intent(
                                    "com.nhn.android.nid.logout.finished"
                                )
                                intent.setPackage(context.getPackageName())
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                            } catch (e: Exception) {
                                NidLog.w(TAG, e)
                            }
                            callback?.let {
                                NidAppContext.toast(R.string.nloginglobal_logout_id_deleted)
                                it.onLogoutResult(true)
                            }
                        }
                    }
                })
                // initView must run before the dialog is shown.
                popup.initView()
                popup.dialog.show(true)
            }

            return true
        } catch (e: Throwable) {
            return false
        }
    }

    /** The account a finished login screen handed back, kept until saveLoginData. */
    private var temporaryLoginData: Array<String?>? = null

    fun setTemporaryLoginData(naverId: String?, encNaverId: String?, nickName: String?, naverFullId: String?) {
        // A repeated call replaces the pending data completely.
        temporaryLoginData = arrayOf(naverId, encNaverId, nickName, naverFullId)
    }

    /** Records the handed-back account as the last one signed in with. */
    fun saveLoginData() {
        // Without pending data this does nothing. It does not clear the data;
        // clearTemporaryLoginData has to be called for that.
        val data = temporaryLoginData ?: return
        // Only entries 0 and 3 are written, and a null entry leaves its preference unchanged. For
        // example, set("id1", null, null, "full1") stores lastLoginSuccessId "id1" and
        // lastTryLoginId "full1".
        data[0]?.let { NidLoginPreferenceManager.lastLoginSuccessId = it }
        data[3]?.let { NidLoginPreferenceManager.lastTryLoginId = it }
    }

    fun clearTemporaryLoginData() {
        temporaryLoginData = null
    }

    /**
     * Log tag used by every NidLog call in this object.
     */
    const val TAG = "NidLoginManager"
}

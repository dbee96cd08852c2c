package com.navercorp.nid

import android.widget.TextView
import com.naver.shopping.biztalk.R
import com.navercorp.nid.NidTestSupport.appCookies
import com.navercorp.nid.NidTestSupport.configure
import com.navercorp.nid.NidTestSupport.context
import com.navercorp.nid.NidTestSupport.loginServer
import com.navercorp.nid.NidTestSupport.waitFor
import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.login.LoginDefine
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.api.LoginType
import com.navercorp.nid.login.api.NaverLoginConnection
import com.navercorp.nid.login.api.NaverNidConnection
import com.navercorp.nid.login.api.callback.CheckConfidentIdCallback
import com.navercorp.nid.login.api.callback.NaverLoginConnectionDefaultCallBack
import com.navercorp.nid.login.api.model.LoginFailType
import com.navercorp.nid.login.api.model.LoginResult
import com.navercorp.nid.login.api.model.ResponseData
import com.navercorp.nid.login.callback.LogoutEventCallback
import com.navercorp.nid.login.callback.SSOLoginCallback
import com.navercorp.nid.login.domain.usecase.DeleteToken
import com.navercorp.nid.login.NidLoginFeatureModule
import com.navercorp.nid.login.otn.OneTimeLoginNumberManager
import com.navercorp.nid.login.otn.ui.NidOneTimeNumberActivity
import com.navercorp.nid.login.referrer.NidLoginEntryPoint
import com.navercorp.nid.preference.NidLoginPreferenceManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import android.app.Application
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.LoginStandIn
import stubs.LoginStandIn.TEST_ID
import stubs.LoginStandIn.TEST_PASSWORD

/** The connection to the login server, against the login stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class NidConnectionTest {
    private lateinit var server: LoginStandIn

    @Before
    fun setUp() {
        server = loginServer()
        configure()
        // The device holds the server's current key, as after any earlier login reply.
        NidLoginPreferenceManager.setRSAKey("standin-key-1", server.exponentHex(), server.modulusHex(), System.currentTimeMillis() / 1000)
    }

    /**
     * The entry point every login call here reports.
     */
    private fun entry() = NidLoginEntryPoint("single_sign_on")

    /** The id the server holds the app's current session for. */
    private fun sessionOwner() = server.sessionOwner(Regex("NID_SES=([^;\\s]+)").find(appCookies())?.groupValues?.get(1))

    /** Logs in with the token-issuing login, as the login screen does (its callback saves the account). */
    private fun loginWithToken(): LoginResult {
        // The callback arrives asynchronously, so the result is polled; super.onResult runs first
        // because it saves the account.
        var result: LoginResult? = null
        NaverLoginConnection.requestGetTokenLogin(context, TEST_ID, TEST_PASSWORD, null, null, false, false, true, entry(),
            object : NaverLoginConnectionDefaultCallBack(context) {
                override fun onResult(loginType: LoginType?, id: String?, loginResult: LoginResult?) {
                    super.onResult(loginType, id, loginResult)
                    result = loginResult
                }
            }, null)
        waitFor { result != null }
        return result!!
    }

    @Test
    fun loginWithIdAndPasswordAndTokenIssuingLogin() {
        // This call blocks and returns its result directly, with the password before the id.
        val plain = NaverLoginConnection.requestLogin(context, TEST_PASSWORD, TEST_ID, true, entry(), null)
        assertTrue(plain.isLoginSuccess)
        assertTrue(NidLoginManager.isLoggedIn)
        assertEquals(TEST_ID, NidLoginManager.effectiveId)
        assertEquals(LoginStandIn.TEST_ID_NO, NidLoginManager.idNo)
        assertTrue(appCookies().contains("NID_AUT=") && appCookies().contains("NID_SES="))

        val issued = loginWithToken()
        assertTrue(issued.isLoginSuccess)
        assertEquals(listOf(TEST_ID), NidAccountManager.getAccountList())
        assertEquals(issued.mLoginResultInfo.mResultToken, NidAccountManager.getToken(TEST_ID))
        assertTrue(server.isTokenValid(NidAccountManager.getToken(TEST_ID)))
    }

    @Test
    fun wrongPasswordIsRefused() {
        val result = NaverLoginConnection.requestLogin(context, "not-the-password", TEST_ID, true, entry(), null)
        assertTrue(result.isLoginFail)
        assertEquals(LoginResult.LoginResultType.LOGIN_FAIL, result.mLoginResultInfo.mResultCode)
        assertFalse(NidLoginManager.isLoggedIn)
        assertEquals(LoginFailType.AUTHFAIL, NidLoginPreferenceManager.lastLoginFailed)
        // The regex needs at least one character after NID_SES=, so an emptied cookie passes but
        // any session value fails.
        assertFalse(Regex("NID_SES=[^;\\s]").containsMatchIn(appCookies()))
    }

    @Test
    fun tokenLoginAndSso() {
        loginWithToken()
        NidLoginManager.logout(context, null)
        assertFalse(NidLoginManager.isLoggedIn)

        // Logs in again with only the token and secret saved by the earlier token-issuing login.
        val byToken = NaverLoginConnection.requestLoginByToken(context, TEST_ID, NidAccountManager.getToken(TEST_ID),
            NidAccountManager.getTokenSecret(TEST_ID), false, entry(), null, null)
        assertTrue(byToken.isLoginSuccess)
        assertTrue(NidLoginManager.isLoggedIn)

        // A new device state: SSO with the saved account (last login type NONE, SSO pending).
        NidLoginManager.logout(context, null)
        // Clears the last attempt and flags SSO as needed, so nonBlockingSsoLogin must pick the
        // saved account by itself.
        NidLoginPreferenceManager.lastTryLoginType = LoginType.NONE
        NidLoginPreferenceManager.lastTryLoginId = ""
        NidLoginPreferenceManager.needSSOLogin = true
        var finished: Boolean? = null
        NidLoginManager.nonBlockingSsoLogin(context, object : SSOLoginCallback {
            override fun onSSOLoginStarted() {}
            override fun onSSOLoginFinished(isLoginSuccess: Boolean, loginResult: LoginResult?) {
                finished = isLoginSuccess
            }
        })
        // The SSO result comes through the callback; null means it has not finished yet.
        waitFor { finished != null }
        assertEquals(true, finished)
        assertTrue(NidLoginManager.isLoggedIn)
        assertEquals(TEST_ID, sessionOwner())
    }

    @Test
    fun logoutEndsTheSessionAndClearsTheState() {
        NaverLoginConnection.requestLogin(context, TEST_PASSWORD, TEST_ID, true, entry(), null)
        val session = Regex("NID_SES=([^;\\s]+)").find(appCookies())!!.groupValues[1]
        assertEquals(TEST_ID, server.sessionOwner(session))
        val heard = mutableListOf<String>()
        NidLoginManager.logout(context, object : LogoutEventCallback {
            override fun onLogoutStart() { heard += "start" }
            override fun onLogoutResult(result: Boolean) { heard += "result:$result" }
        })
        // Both events must have arrived, start then result, before logout returns.
        assertEquals(listOf("start", "result:true"), heard)
        assertEquals(null, server.sessionOwner(session))
        assertFalse(NidLoginManager.isLoggedIn)
        assertFalse(appCookies().contains("NID_"))
        // orEmpty lets the check pass whether the id is cleared to null or to an empty string.
        assertEquals("", NidLoginManager.effectiveId.orEmpty())

        NaverLoginConnection.requestLogin(context, TEST_PASSWORD, TEST_ID, true, entry(), null)
        val second = Regex("NID_SES=([^;\\s]+)").find(appCookies())!!.groupValues[1]
        var done = false
        // nonBlockingLogout returns before the result, hence the wait on the callback's flag.
        NidLoginManager.nonBlockingLogout(context, true, object : LogoutEventCallback {
            override fun onLogoutStart() {}
            override fun onLogoutResult(result: Boolean) { done = result }
        })
        waitFor { done }
        assertEquals(null, server.sessionOwner(second))
    }

    @Test
    fun cookieRefreshConfidentIdDeleteTokenAndOneTimeNumber() {
        loginWithToken()
        val before = Regex("NID_SES=([^;]+)").find(appCookies())!!.groupValues[1]
        // Resetting the last refresh time to 0 lets refreshCookie run regardless of any interval
        // since the previous refresh, and the new time must then be above 0.
        NidLoginPreferenceManager.lastReqRefreshTime = 0
        assertTrue(NidLoginManager.refreshCookie(context, LoginDefine.TIMEOUT))
        val after = Regex("NID_SES=([^;]+)").find(appCookies())!!.groupValues[1]
        assertNotEquals(before, after)
        assertTrue(NidLoginPreferenceManager.lastReqRefreshTime > 0)
        assertTrue(NidLoginManager.isLoggedIn)

        var checked: ResponseData? = null
        // The result is read right after the call with no wait, so the check must finish before
        // requestCheckConfidentId returns.
        NaverNidConnection().requestCheckConfidentId(context, listOf(TEST_ID), false, object : CheckConfidentIdCallback() {
            override fun onResult(result: ResponseData) { checked = result }
        })
        assertTrue(checked!!.mContent.contains(TEST_ID))
        assertTrue(NidAccountManager.hasConfidentId())

        // The screen fetches its number itself; the stored number is read once that fetch is done.
        val activity = Robolectric.buildActivity(NidOneTimeNumberActivity::class.java).setup().get()
        val shown = activity.findViewById<TextView>(R.id.otn_number)
        // The screen shows the exception number until its own fetch completes, and only then is
        // the stored number read and compared.
        waitFor { shown.text != OneTimeLoginNumberManager.ONETIME_EXCEPTION_NUMBER }
        val otn = OneTimeLoginNumberManager.getOneTimeLoginNumber(activity, TEST_ID, TEST_ID)
        assertEquals(OneTimeLoginNumberManager.OneTimeNumberResponseStat.SUCCESS, otn.stat)
        // The number must be exactly eight digits.
        assertTrue(otn.number.matches(Regex("\\d{8}")))
        assertEquals(otn.number, shown.text.toString())

        val token = NidAccountManager.getToken(TEST_ID)!!
        // runBlocking because delete is a suspend function; it is called with the stored token and
        // its secret.
        val deleted = runBlocking {
            DeleteToken(NidLoginFeatureModule.createLoginRepository()).delete("device", token, NidAccountManager.getTokenSecret(TEST_ID)!!)
        }
        assertTrue(deleted.loginInfo!!.isSuccess)
        assertFalse(server.isTokenValid(token))
    }
}

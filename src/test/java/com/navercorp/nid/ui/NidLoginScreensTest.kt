package com.navercorp.nid.ui

import com.navercorp.nid.login.cookie.NidCookieManager
import com.navercorp.nid.login.api.NaverLoginConnection
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.naver.shopping.biztalk.AppHarness
import com.naver.shopping.biztalk.R
import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.activity.NidActivityResultCode
import com.navercorp.nid.browser.NidWebBrowserActivity
import com.navercorp.nid.login.NLoginGlobalUIManager
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.api.LoginType
import com.navercorp.nid.login.api.model.LoginErrorCode
import com.navercorp.nid.login.callback.LogoutEventCallback
import com.navercorp.nid.login.info.NidLoginInfoActivity
import com.navercorp.nid.login.normal.NidLoginActivity
import com.navercorp.nid.login.simple.NidSimpleIdAddActivity
import com.navercorp.nid.login.simple.NidSimpleLoginActivity
import com.navercorp.nid.login.simple.SimpleLoginAdapter
import com.navercorp.nid.login.simple.SimpleLoginViewHolder
import com.navercorp.nid.login.ui.popup.NidLogoutPopup
import com.navercorp.nid.preference.NidLoginPreferenceManager
import com.navercorp.nid.webkit.NidWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.DeviceRunner
import stubs.InstalledAuthenticators
import stubs.LoginStandIn
import stubs.StandInServer

/**
 * The login SDK's screens as NidLoginManager opens them, from the app's start (the
 * manifest's Application), against the login stand-in.
 */
@RunWith(DeviceRunner::class)
@Config(sdk = [35], shadows = [InstalledAuthenticators::class])
@LazyApplication(LazyApplication.LazyLoad.ON)
class NidLoginScreensTest {

    private lateinit var app: Application
    private lateinit var host: Activity

    @Before
    fun setUp() {
        StandInServer.start()
        LoginStandIn.install()
        app = AppHarness.startApp()
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /** Runs what [start] asks of the SDK and then the screen it opened from [from]. */
    private fun <T : Activity> opened(type: Class<T>, from: Activity = host, start: () -> Unit): T {
        start()
        ShadowLooper.idleMainLooper()
        val intent: Intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component?.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        assertTrue(condition())
    }

    private fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    private fun type(activity: Activity, id: Int, text: String) {
        activity.findViewById<TextView>(id).text = text
    }

    /** Signs in with the stand-in's account on the id/password screen; the account is saved. */
    private fun signIn(): NidLoginActivity {
        val login = opened(NidLoginActivity::class.java) { NidLoginManager.startLoginActivityForResult(host, 4) }
        // A device without the server's current key is refused once and handed the key.
        for (attempt in 1..2) {
            type(login, R.id.text_id, LoginStandIn.TEST_ID)
            type(login, R.id.text_pw, LoginStandIn.TEST_PASSWORD)
            click(login, R.id.button_sign_in)
            waitUntil { login.isFinishing || login.findViewById<View>(R.id.text_error_message).visibility == View.VISIBLE }
            if (login.isFinishing) break
        }
        waitUntil { login.isFinishing }
        return login
    }

    private fun row(list: RecyclerView, position: Int): View {
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    // Job 1: the id/password screen refuses empty fields and a wrong password, signs in, returns
    // RESULT_OK with the id, and its found/join links open the web browser screen.
    @Test
    fun loginScreen_signsIn_refusesEmptyAndWrong_andLinksOpenTheBrowser() {
        val login = opened(NidLoginActivity::class.java) { NidLoginManager.startLoginActivityForResult(host, 4) }
        val error = login.findViewById<TextView>(R.id.text_error_message)
        click(login, R.id.button_sign_in)
        assertEquals(LoginErrorCode.NORMAL_SIGNIN_INPUT_USERNAME.getValue(login), error.text.toString())
        type(login, R.id.text_id, LoginStandIn.TEST_ID)
        click(login, R.id.button_sign_in)
        assertEquals(LoginErrorCode.NORMAL_SIGNIN_INPUT_PASSWORD.getValue(login), error.text.toString())
        type(login, R.id.text_pw, "wrong-password")
        click(login, R.id.button_sign_in)
        waitUntil { error.visibility == View.VISIBLE && error.text.isNotEmpty() && !login.isFinishing && !NidLoginManager.isBusy() }
        assertFalse(NidLoginManager.isLoggedIn)

        click(login, R.id.nid_view_found_and_join_forgot_pw)
        val browser = shadowOf(login).nextStartedActivityForResult
        assertEquals(NidWebBrowserActivity::class.java.name, browser.intent.component?.className)

        val done = signIn()
        assertEquals(Activity.RESULT_OK, shadowOf(done).resultCode)
        assertEquals(LoginStandIn.TEST_ID, shadowOf(done).resultIntent.getStringExtra("fullId"))
        assertTrue(NidLoginManager.isLoggedIn)
    }

    // Job 5: the browser loads its URL, its bar goes back, forward, reloads and closes, and the
    // login page's confirm address ends the screen with RESULT_OK.
    @Test
    fun webBrowser_loadsItsUrl_navigates_andEndsWithTheResult() {
        val url = "https://nid.naver.com/user2/help/myInfo"
        val browser = opened(NidWebBrowserActivity::class.java) { NLoginGlobalUIManager.startWebviewActivity(host, url, false) }
        val webView: WebView = browser.findViewById<NidWebView>(R.id.web_view).webView
        val shadow = shadowOf(webView)
        assertEquals(url, shadow.lastLoadedUrl)
        shadow.pushEntryToHistory("https://nid.naver.com/a")
        shadow.pushEntryToHistory("https://nid.naver.com/b")
        click(browser, R.id.navigation_back)
        assertEquals(1, shadow.goBackInvocations)
        click(browser, R.id.navigation_forward)
        click(browser, R.id.navigation_reload)
        assertEquals(1, shadow.reloadInvocations)
        // A link that only carries an intent address in its query is loaded, not taken as the result.
        shadow.webViewClient.shouldOverrideUrlLoading(webView, "https://nid.naver.com/a?next=intent://x#Intent;S.fullId=x;end")
        assertFalse(browser.isFinishing)
        // A second progress replaces the first, and hiding it closes it.
        browser.showProgress("1")
        browser.showProgress("2")
        ShadowLooper.idleMainLooper()
        browser.hideProgress()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        shadow.webViewClient.shouldOverrideUrlLoading(webView, "https://nid.naver.com/com.nhn.login_global/inweb/confirm")
        assertTrue(browser.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(browser).resultCode)

        val second = opened(NidWebBrowserActivity::class.java) { NLoginGlobalUIManager.startWebviewActivity(host, url, false) }
        click(second, R.id.navigation_close)
        assertTrue(second.isFinishing)

        val agent = NidWebBrowserActivity.createIntent(host, url, false, userAgent = "NidTest/1.0")
        val third = Robolectric.buildActivity(NidWebBrowserActivity::class.java, agent).setup().get()
        assertEquals("NidTest/1.0", third.findViewById<NidWebView>(R.id.web_view).settings!!.userAgentString)
    }

    // Job 2: the saved-accounts screen lists the saved id, logs in with it by token, and deletes
    // it after its popup.
    @Test
    fun savedAccounts_logInByToken_andDeleteAfterThePopup() {
        signIn()
        NaverLoginConnection.requestLogout(host, NidCookieManager.getInstance().allNidCookie, NidLoginManager.effectiveId, false, true, null, null)
        assertFalse(NidLoginManager.isLoggedIn)
        val simple = opened(NidSimpleLoginActivity::class.java) { NidLoginManager.startLoginActivityForResult(host, 4) }
        val list = simple.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(1, list.adapter!!.itemCount)
        // The browser's refusal without a title still shows its text.
        NLoginGlobalUIManager.startWebviewActivity(simple, "https://nid.naver.com/user2/help/myInfo", false)
        val web = shadowOf(simple).nextStartedActivityForResult.intent
        shadowOf(simple).receiveResult(web, NidActivityResultCode.NID_WEB_VIEW_AUTH_FAIL, Intent().putExtra(" RESULT_TEXT", "Refused."))
        waitUntil { ShadowToast.getTextOfLatestToast() == "Refused." }
        row(list, 0).findViewById<View>(R.id.item_layout).performClick()
        waitUntil { simple.isFinishing }
        assertTrue(NidLoginManager.isLoggedIn)

        val again = opened(NidSimpleLoginActivity::class.java) { NidLoginManager.startLoginActivityForResult(host, 4) }
        row(again.findViewById(R.id.recycler_view), 0).findViewById<View>(R.id.view_icon).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.positive).performClick()
        waitUntil { NidAccountManager.getAccountList().isEmpty() }
    }

    // Jobs 3 and 4: the account-management screen shows the logged-in id, its add button opens
    // the add-id screen, which saves the account; its menu's logout goes through the logout dialog.
    @Test
    fun accountManagement_addsAnId_andLogsOutThroughThePopup() {
        signIn()
        val info = opened(NidLoginInfoActivity::class.java) { NidLoginManager.startLoginInfoActivity(host) }
        val list = info.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(LoginStandIn.TEST_ID, row(list, 0).findViewById<TextView>(R.id.text_id).text.toString())

        NidAccountManager.removeAccount(LoginStandIn.TEST_ID)
        val add = opened(NidSimpleIdAddActivity::class.java, info) { click(info, R.id.view_add) }
        type(add, R.id.text_id, LoginStandIn.TEST_ID)
        type(add, R.id.text_pw, LoginStandIn.TEST_PASSWORD)
        click(add, R.id.button_sign_in)
        waitUntil { add.isFinishing }
        assertTrue(NidAccountManager.getAccountList().contains(LoginStandIn.TEST_ID))

        // The logged-in id's menu: log out, then confirm "log out only" in the dialog.
        NidLoginPreferenceManager.lastTryLoginType = LoginType.TOKEN
        info.updateView()
        row(list, 0).findViewById<View>(R.id.view_icon).performClick()
        val menu = shadowOf(app).latestPopupWindow
        menu.contentView.findViewById<View>(R.id.view_logout).performClick()
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is NidLogoutPopup.LogoutDialog)
        dialog.findViewById<View>(R.id.logout_popup_confirm).performClick()
        waitUntil { info.isFinishing }
        assertFalse(NidLoginManager.isLoggedIn)
        assertTrue(NidAccountManager.getAccountList().contains(LoginStandIn.TEST_ID))
    }

    // Job 3: a row bound again, as the list does with a recycled row, shows that row's own icon
    // and tap.
    @Test
    fun accountManagement_rowsBoundAgainShowTheirOwnIconAndTap() {
        signIn()
        NidAccountManager.setAccountOnManager(app, "other_id", "other-token", "other-secret")
        val info = opened(NidLoginInfoActivity::class.java) { NidLoginManager.startLoginInfoActivity(host) }
        val list = info.findViewById<RecyclerView>(R.id.recycler_view)
        val holder = list.getChildViewHolder(row(list, 1)) as SimpleLoginViewHolder
        NidAccountManager.removeAccount("other_id")
        (list.adapter as SimpleLoginAdapter).bindViewHolder(holder, 1)
        val dialogs = ShadowDialog.getShownDialogs().size
        holder.binding.itemLayout.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
        (list.adapter as SimpleLoginAdapter).bindViewHolder(holder, 0)
        assertEquals(View.VISIBLE, holder.binding.viewIcon.visibility)
    }

    // The start carries the login data of the older per-app file over to the current store.
    @Test
    fun start_carriesTheOlderLoginDataOver() {
        waitUntil { NidLoginPreferenceManager.prefDataVersion != 0 }
        app.getSharedPreferences("NaverLoginPreferenceData", Context.MODE_PRIVATE).edit()
            .putString("LAST_LOGIN_SUCCESS_ID", LoginStandIn.TEST_ID).commit()
        NidLoginPreferenceManager.prefDataVersion = 0
        NidLoginPreferenceManager.checkNeedMigration(null)
        assertEquals(LoginStandIn.TEST_ID, NidLoginPreferenceManager.lastLoginSuccessId)
    }

    // Job 6: after a simple login with a verified saved account, nonBlockingLogout opens the
    // logout dialog; "log out and remove this id" logs out and removes the account.
    @Test
    fun nonBlockingLogout_opensTheDialog_andItsChoiceRemovesTheAccount() {
        signIn()
        NidLoginPreferenceManager.lastTryLoginType = LoginType.TOKEN
        var result: Boolean? = null
        NidLoginManager.nonBlockingLogout(host, true, object : LogoutEventCallback {
            override fun onLogoutStart() {}
            override fun onLogoutResult(success: Boolean) { result = success }
        })
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is NidLogoutPopup.LogoutDialog)
        dialog.findViewById<View>(R.id.remove_button).performClick()
        dialog.findViewById<View>(R.id.logout_popup_confirm).performClick()
        waitUntil { result == true }
        assertFalse(NidLoginManager.isLoggedIn)
        assertFalse(NidAccountManager.getAccountList().contains(LoginStandIn.TEST_ID))
    }
}

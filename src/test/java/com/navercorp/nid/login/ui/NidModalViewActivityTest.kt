package com.navercorp.nid.login.ui

import com.navercorp.nid.preference.NidLoginPreferenceManager
import android.app.Application
import android.content.res.Configuration
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.naver.shopping.biztalk.R
import com.navercorp.nid.NidAppContext
import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.browser.NidWebBrowserActivity
import com.navercorp.nid.login.NLoginConfigurator
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.domain.vo.NidModalViewType
import com.navercorp.nid.login.otn.ui.NidOneTimeNumberActivity
import com.navercorp.nid.login.ui.activity.NidModalViewActivity
import com.navercorp.nid.login.ui.modal.NidLoginModalView
import com.navercorp.nid.login.ui.widget.NidLoginFormView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.LoginStandIn
import stubs.StandInServer

/**
 * The modal login as NidModalViewActivity.getIntent opens it, against the login
 * stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class NidModalViewActivityTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        NidAppContext.init(app)
        NLoginConfigurator.setConfiguration(app, "biztalk", "262144", true, false)
    }

    private fun loginServer(): LoginStandIn {
        val server = LoginStandIn.install()
        val end = System.currentTimeMillis() + 120_000
        while (true) {
            try {
                StandInServer.start()
                return server
            } catch (e: java.net.BindException) {
                if (System.currentTimeMillis() > end) throw e
                Thread.sleep(500)
            }
        }
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun launch(type: NidModalViewType): ActivityController<NidModalViewActivity> {
        val controller = Robolectric.buildActivity(NidModalViewActivity::class.java, NidModalViewActivity.getIntent(app, type)).setup()
        shadowOf(Looper.getMainLooper()).idle()
        return controller
    }

    private fun loginModal(activity: NidModalViewActivity): NidLoginModalView =
        activity.supportFragmentManager.fragments.filterIsInstance<NidLoginModalView>().single()

    /** Types id and password into the login sheet and presses its button. */
    private fun signIn(activity: NidModalViewActivity, id: String, password: String) {
        val form = activity.findViewById<NidLoginFormView>(R.id.login_form).binding!!
        form.idText.setText(id)
        form.passwordText.setText(password)
        activity.findViewById<View>(R.id.button).performClick()
    }

    private fun toastText(activity: NidModalViewActivity): String? =
        activity.findViewById<TextView>(R.id.custom_toast_view)?.takeIf { it.visibility == View.VISIBLE }?.text?.toString()

    /** Clicks an item of the popup menu that is open now. */
    private fun clickMenu(itemId: Int) {
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(itemId).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Job 1: the find/sign-up menu opens the web browser screen; a refused password shows the
     * error toast; the right one signs in with the RSA-encrypted password, a token is issued and
     * the activity ends with 1001.
     */
    @Test
    fun loginSheetSignsIn() {
        val server = loginServer()
        val activity = launch(NidModalViewType.LOGIN).get()

        activity.findViewById<View>(R.id.find_and_sign_up_view).performClick()
        clickMenu(R.id.find_id)
        assertEquals(NidWebBrowserActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)

        // The first attempt uses the SDK's built-in key, which the server refuses, handing out its own.
        signIn(activity, LoginStandIn.TEST_ID, LoginStandIn.TEST_PASSWORD)
        waitFor { toastText(activity) != null }
        signIn(activity, LoginStandIn.TEST_ID, "wrong-password")
        waitFor { toastText(activity) == "The ID or password is incorrect." }
        assertFalse(activity.isFinishing)

        signIn(activity, LoginStandIn.TEST_ID, LoginStandIn.TEST_PASSWORD)
        waitFor { activity.isFinishing }
        assertEquals(1001, shadowOf(activity).resultCode)
        assertTrue(server.isTokenValid(NidAccountManager.getToken(LoginStandIn.TEST_ID)))
    }

    /** An empty id goes to the server like any other: its refusal is shown, not the saved-ids limit. */
    @Test
    fun emptyIdIsRefusedByTheServer() {
        loginServer()
        val activity = launch(NidModalViewType.LOGIN).get()
        // The first attempt is refused for the SDK's built-in key, the second for the id.
        signIn(activity, "", LoginStandIn.TEST_PASSWORD)
        waitFor { toastText(activity) != null }
        signIn(activity, "", LoginStandIn.TEST_PASSWORD)
        waitFor { toastText(activity) == "The ID or password is incorrect." }
        assertFalse(activity.isFinishing)
        assertTrue(NidAccountManager.getAccountList().isEmpty())
    }

    /**
     * Job 3: a tap outside the sheet ends the activity with 1003; so does the sheet cancelling
     * itself, which it does on a configuration change.
     */
    @Test
    fun outsideTapOrCancelEndsWithCancelResult() {
        val tapped = launch(NidModalViewType.LOGIN).get()
        loginModal(tapped)
        tapped.findViewById<View>(R.id.outside).performClick()
        assertTrue(tapped.isFinishing)
        assertEquals(1003, shadowOf(tapped).resultCode)

        val controller = launch(NidModalViewType.LOGIN)
        controller.configurationChange(Configuration(app.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(controller.get().isFinishing)
        assertEquals(1003, shadowOf(controller.get()).resultCode)
    }

    /**
     * Job 2: the saved-accounts sheet's menu logs out, logs in again with the saved token, opens
     * account info and the one-time number screen, and deletes the account after its popup.
     */
    @Test
    fun savedAccountsSheetLogsInByTokenAndManagesTheAccount() {
        val server = loginServer()
        val first = launch(NidModalViewType.LOGIN).get()
        signIn(first, LoginStandIn.TEST_ID, LoginStandIn.TEST_PASSWORD)
        waitFor { toastText(first) != null }
        signIn(first, LoginStandIn.TEST_ID, LoginStandIn.TEST_PASSWORD)
        waitFor { first.isFinishing }
        waitFor { NidAccountManager.getAccountCount() == 1 }

        val sheet = launch(NidModalViewType.SIMPLE).get()
        val list = sheet.findViewById<RecyclerView>(R.id.id_list_container)
        fun openMenu() {
            list.getChildAt(0).findViewById<View>(R.id.menu_button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }

        openMenu()
        clickMenu(R.id.logout)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.logout_popup_confirm).performClick()
        waitFor { !NidLoginManager.isLoggedIn && NidLoginPreferenceManager.lastLoginSuccessId.isNullOrEmpty() }

        list.getChildAt(0).performClick()
        waitFor { sheet.isFinishing }
        assertEquals(1001, shadowOf(sheet).resultCode)
        waitFor { NidLoginManager.isLoggedIn }

        val again = launch(NidModalViewType.SIMPLE).get()
        val rows = again.findViewById<RecyclerView>(R.id.id_list_container)
        rows.getChildAt(0).findViewById<View>(R.id.menu_button).performClick()
        clickMenu(R.id.account_info)
        assertEquals(NidWebBrowserActivity::class.java.name, shadowOf(again).nextStartedActivityForResult.intent.component!!.className)
        rows.getChildAt(0).findViewById<View>(R.id.menu_button).performClick()
        clickMenu(R.id.one_time_number)
        assertEquals(NidOneTimeNumberActivity::class.java.name, shadowOf(again).nextStartedActivityForResult.intent.component!!.className)

        val token = NidAccountManager.getToken(LoginStandIn.TEST_ID)
        assertNotNull(token)
        rows.getChildAt(0).findViewById<View>(R.id.menu_button).performClick()
        clickMenu(R.id.delete)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm).performClick()
        waitFor { !server.isTokenValid(token) && NidAccountManager.getAccountCount() == 0 }
    }
}

/*
 * Robolectric tests of the login SDK's core state: the settings stored by configuration, the NNB
 * cookie, the login state written by LoginResult.processAfterLogin and cleared by
 * processAfterLogout, and the saved accounts kept by NidAccountManager. Each test first calls
 * configure(), which passes the same four settings to NLoginConfigurator.setConfiguration, and
 * then reads SDK-wide objects such as NidLoginManager, NidAccountManager and the app's
 * CookieManager. Results that arrive on other threads or on the main looper are awaited with
 * waitFor.
 */
package com.navercorp.nid

import com.navercorp.nid.NidTestSupport.appCookies
import com.navercorp.nid.NidTestSupport.configure
import com.navercorp.nid.NidTestSupport.context
import com.navercorp.nid.NidTestSupport.waitFor
import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.login.LoginDefine
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.api.LoginType
import com.navercorp.nid.login.api.model.LoginResult
import com.navercorp.nid.login.api.model.ResponseData
import com.navercorp.nid.login.cookie.NidCookieManager
import com.navercorp.nid.preference.NidLoginPreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import android.app.Application
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Initialisation, the stored login state, saved accounts. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class NidCoreTest {

    @Test
    fun initialisationStoresSettingsSetsNnbOnceAndMigratesOldPreferences() {
        configure()

        assertEquals("biztalk", LoginDefine.SVC)
        assertEquals("262144", LoginDefine.LINK_URL_CKEY)
        assertTrue(LoginDefine.MANAGING_NNB)
        // Takes the NNB value from the cookies the app sees under LOGIN_DOMAIN_URL; only the
        // characters A–Z and 2–7 match, and a missing cookie gives null, which fails the length
        // check.
        val nnb = Regex("NNB=([A-Z2-7]+)").find(appCookies())?.groupValues?.get(1)
        assertEquals(13, nnb?.length)

        // Configuring a second time must keep the first NNB value rather than set a new one.
        configure()
        assertTrue("the NNB cookie is kept", appCookies().contains("NNB=$nnb"))

        // The preference migration thread records the current data version.
        waitFor { NidLoginPreferenceManager.prefDataVersion == 530 }
    }

    @Test
    fun loginStateIsReadBackAndClearedAfterLogout() {
        configure()
        // The id_no of 77 in this reply is what idNo reads back after processAfterLogin.
        val reply = """{"login_info":{"issue_datetype":"unixtime","code":"SUCCESS","timestamp":1700000000},
            "additional_user_info":{"id":"reader","id_no":"77","id_type":"normal","adult":"yes"}}"""
        val result = LoginResult()
        result.setResponseData(ResponseData().apply { setContent(reply, "https://nid.naver.com/nidlogin.login") })
        // The cookies are set under the login URL, and the check further down expects them to
        // appear in the app's cookies too.
        NidCookieManager.getInstance().setCookie(
            "https://nid.naver.com/nidlogin.login",
            listOf("NID_AUT=aut1; Path=/; Domain=.naver.com", "NID_SES=ses1; Path=/; Domain=.naver.com")
        )
        result.processAfterLogin(context, true, false, "reader", LoginType.NORMAL)

        assertTrue(NidLoginManager.isLoggedIn)
        assertEquals("reader", NidLoginManager.effectiveId)
        assertEquals("reader", NidLoginManager.naverFullId)
        assertEquals("77", NidLoginManager.idNo)
        assertTrue(NidLoginManager.cookie!!.contains("NID_SES=ses1"))
        assertTrue(appCookies().contains("NID_SES=ses1") && appCookies().contains("NID_AUT=aut1"))

        LoginResult().processAfterLogout(context, true, false, "https://nid.naver.com/nidlogin.logout", null)

        assertFalse(NidLoginManager.isLoggedIn)
        // orEmpty lets both a null id and an empty id pass.
        assertEquals("", NidLoginManager.effectiveId.orEmpty())
        assertFalse(appCookies().contains("NID_"))
        // The cookie string is still expected to be non-null after logout, just without any NID_
        // entries.
        assertFalse(NidLoginManager.cookie!!.contains("NID_"))
    }

    @Test
    fun savedAccountsKeepTokensFlagsOrderAndTheLimit() {
        configure()
        // The ids are added in the order alpha, charlie, bravo; the short sleep keeps each save at
        // a different time, so the default list comes back newest first (bravo, charlie, alpha),
        // and toggleSort switches it to alphabetical order.
        for (id in listOf("alpha", "charlie", "bravo")) {
            assertTrue(NidAccountManager.isAbleAddingSimpleLoginAccount(context, id))
            NidAccountManager.setAccountOnManager(context, id, "tok-$id", "sec-$id")
            Thread.sleep(2)
        }
        // With three accounts saved, a new id is refused, but an id that is already saved is still
        // accepted.
        assertFalse("the limit is reached", NidAccountManager.isAbleAddingSimpleLoginAccount(context, "delta"))
        assertTrue("a saved id may be saved again", NidAccountManager.isAbleAddingSimpleLoginAccount(context, "alpha"))

        assertEquals(listOf("bravo", "charlie", "alpha"), NidAccountManager.getAccountList())
        NidAccountManager.toggleSort()
        assertEquals(listOf("alpha", "bravo", "charlie"), NidAccountManager.getAccountList())
        assertEquals("tok-charlie", NidAccountManager.getToken("charlie"))
        assertEquals("sec-charlie", NidAccountManager.getTokenSecret("charlie"))

        assertFalse(NidAccountManager.hasConfidentId())
        // Only bravo is flagged "y"; once bravo is removed, only alpha's "n" is left, so
        // hasConfidentId turns false again.
        NidAccountManager.setHasConfidentId(context, mapOf("bravo" to "y", "alpha" to "n"))
        assertTrue(NidAccountManager.hasConfidentId())

        NidAccountManager.invalidateToken("alpha")
        assertFalse(NidAccountManager.isValidToken("alpha"))
        assertTrue(NidAccountManager.removeAccount("bravo"))
        assertEquals(listOf("alpha", "charlie"), NidAccountManager.getAccountList())
        assertFalse(NidAccountManager.hasConfidentId())
        assertNull(NidAccountManager.getToken("bravo"))
        // Removing bravo leaves two accounts, so a new id can be added again.
        assertTrue(NidAccountManager.isAbleAddingSimpleLoginAccount(context, "delta"))
    }
}

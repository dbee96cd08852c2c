package com.navercorp.nid

import android.content.Context
import android.webkit.CookieManager
import org.robolectric.RuntimeEnvironment
import com.navercorp.nid.login.NLoginConfigurator
import org.robolectric.shadows.ShadowLooper
import stubs.LoginStandIn
import stubs.StandInServer

/** Shared set-up of the login SDK tests: the SDK configured as the app does, and the stand-in. */
object NidTestSupport {
    /** The URL the app reads the login cookies under. */
    const val LOGIN_DOMAIN_URL = "https://nid.portal.example"

    val context: Context get() = RuntimeEnvironment.getApplication()

    fun configure() {
        NLoginConfigurator.setConfiguration(context, "biztalk", "262144", true, false)
    }

    /** The login stand-in, serving (port 443 may be held a while by another test run). */
    fun loginServer(): LoginStandIn = LoginStandIn.install().also { startServer() }

    fun startServer() {
        val end = System.currentTimeMillis() + 120_000
        while (true) {
            try {
                return StandInServer.start()
            } catch (e: java.net.BindException) {
                if (System.currentTimeMillis() > end) throw e
                Thread.sleep(500)
            }
        }
    }

    fun appCookies(): String = CookieManager.getInstance().getCookie(LOGIN_DOMAIN_URL).orEmpty()

    /** Runs the main looper until done() holds (callbacks and coroutines posted to Main). */
    fun waitFor(timeoutMs: Long = 15_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }
}

package com.navercorp.nid

import android.app.Application
import com.navercorp.nid.NidTestSupport.configure
import com.navercorp.nid.NidTestSupport.context
import com.navercorp.nid.NidTestSupport.waitFor
import com.navercorp.nid.login.ext.NaverLoginSdkLoginInfoService
import com.navercorp.nid.nelo.NidNeloManager
import com.sun.net.httpserver.HttpHandler
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.CollectorStandIn
import stubs.StandInServer

/** Issue 5, job 5: the SDK's error log reaches the log collector (both of its paths). */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class NidNeloLogTest {
    @Test
    fun errorLogReachesTheCollector() {
        CollectorStandIn.install()
        // NeloApi's collector host (nelo2-col) has no stand-in of its own: this records its posts.
        val received = CopyOnWriteArrayList<Pair<String, String>>()
        StandInServer.register("nelo2-col.navercorp.com", HttpHandler { exchange ->
            received += exchange.requestURI.path to exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            StandInServer.answer(exchange, 200, "")
        })
        NidTestSupport.startServer()
        configure()
        NidCoreFeatureModule.init(NaverLoginSdkLoginInfoService())

        NidNeloManager.request(context, "legacy report", null)
        waitFor { CollectorStandIn.received().isNotEmpty() }
        val legacy = CollectorStandIn.received().first()
        assertTrue(legacy.getString("body").contains("additionalMsg: legacy report"))
        assertTrue(legacy.getString("projectVersion").startsWith("LoginMod_"))

        runBlocking { NidCoreFeatureModule.provideNeloRepository().sendLog("repository report") }
        assertEquals("/_store", received.single().first)
        val json = JSONObject(received.single().second)
        assertTrue(json.getString("body").endsWith("msg: repository report"))
        assertEquals("INFO", json.getString("logLevel"))
    }
}

/*
 * Robolectric test that sends reports through both of the SDK's error-log paths,
 * NidNeloManager.request and NidNelo.log, and checks that they reach CollectorStandIn. The
 * collector is installed, the server started and the SDK configured, and only then is
 * NidCoreFeatureModule initialised and logging begun. The reports arrive asynchronously, so
 * waitFor drives the main looper until one report and then two have been received.
 */
package com.navercorp.nid

import android.app.Application
import com.navercorp.nid.NidTestSupport.configure
import com.navercorp.nid.NidTestSupport.context
import com.navercorp.nid.NidTestSupport.waitFor
import com.navercorp.nid.login.ext.NaverLoginSdkLoginInfoService
import com.navercorp.nid.nelo.NidNelo
import com.navercorp.nid.nelo.NidNeloManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.CollectorStandIn

/** The SDK's error log reaches the log collector (both of its paths). */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class NidNeloLogTest {
    @Test
    fun errorLogReachesTheCollector() {
        CollectorStandIn.install()
        NidTestSupport.startServer()
        configure()
        NidCoreFeatureModule.init(NaverLoginSdkLoginInfoService())

        NidNeloManager.request(context, "legacy report", null)
        waitFor { CollectorStandIn.received().isNotEmpty() }
        val legacy = CollectorStandIn.received().first()
        assertTrue(legacy.getString("body").contains("additionalMsg: legacy report"))
        assertTrue(legacy.getString("projectVersion").startsWith("LoginMod_"))

        NidNelo.log("repository report")
        waitFor { CollectorStandIn.received().size == 2 }
        // Index 1 holds the second report, the one from NidNelo.log.
        val report = CollectorStandIn.received()[1]
        assertTrue(report.getString("body").endsWith("msg: repository report"))
        assertEquals("INFO", report.getString("logLevel"))
    }
}

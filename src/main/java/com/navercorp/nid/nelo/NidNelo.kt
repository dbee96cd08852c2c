package com.navercorp.nid.nelo

import androidx.annotation.Keep
import com.navercorp.nid.NidCoreFeatureModule
import com.navercorp.nid.log.NidLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Sends a line to the SDK's error log collector, in the background; a failure is only logged. */
@Keep
object NidNelo {
    @JvmStatic
    fun log(msg: String) {
        CoroutineScope(Dispatchers.IO).launch {
            runCatching { NidCoreFeatureModule.provideNeloRepository().sendLog(msg) }
                .onFailure { NidLog.w("NidNelo", it) }
        }
    }
}

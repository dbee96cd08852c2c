package com.navercorp.nid.login.ui.broadcast

import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.navercorp.nid.account.NaverAccount
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.NidLoginManager

/**
 * Sends the login broadcasts of the login screens, inside this package only (the same intents
 * NidLoginProcess sends for the SDK's own logins).
 */
@Keep
class NidBroadcastSender(val context: Context) {
    val localBroadcastManager: Lazy<LocalBroadcastManager> = lazy { LocalBroadcastManager.getInstance(context) }

    /** Carries the current login (id, fid, cookie) and the tried id while logged in. */
    fun sendLoginStarted(tryId: String?) {
        runCatching {
            val intent = Intent("com.nhn.android.nid.login.started")
            if (NidLoginManager.isLoggedIn) {
                intent.putExtra("id", NidLoginManager.effectiveId)
                    .putExtra("fid", NaverAccount.getRidOfNaverEmail(NidLoginManager.naverFullId))
                    .putExtra("try_id", NaverAccount.getEffectiveIdFromFullId(NaverAccount.getRidOfNaverEmail(tryId)))
                    .putExtra("cookie", NidLoginManager.cookie)
            }
            intent.setPackage(context.packageName)
            localBroadcastManager.value.sendBroadcast(intent)
        }.onFailure { NidLog.w("NidBroadcastSender", it) }
    }

    fun sendLoginFinished() {
        runCatching {
            localBroadcastManager.value.sendBroadcast(
                Intent("com.nhn.android.nid.login.finished").setPackage(context.packageName)
            )
        }.onFailure { NidLog.w("NidBroadcastSender", it) }
    }
}

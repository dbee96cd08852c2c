/*
 * Removes the Android account of type AccountDefine.ACCOUNT_TYPE with the given name, using one of
 * two paths. It removes the account at once with removeAccountExplicitly, or it calls the
 * asynchronous removeAccount and waits for the result on the IO dispatcher.
 */
package com.navercorp.nid.login.data.local

import android.accounts.Account
import android.accounts.AccountManager
import com.navercorp.nid.NidAppContext
import com.navercorp.nid.account.AccountDefine
import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.utils.AppUtil
import com.navercorp.nid.utils.NidSystemInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NidLoginLocalDataSource {

    // 계정 정보 삭제
    suspend fun removeAccount(accountName: String) {
        val context = NidAppContext.getCtx()
        val authenticatorPackageName = NidAccountManager.getAuthenticatorPackageName(context)
        // Compares the application name with the authenticator package name to decide whether this
        // app is the authenticator.
        val isAuthenticatorApp = AppUtil.getApplicationName(context) == authenticatorPackageName
        val accountManager = AccountManager.get(context)
        val account = Account(accountName, AccountDefine.ACCOUNT_TYPE)
        // The explicit path is taken only when battery optimization is reported and this app is
        // not the authenticator. Every other case goes through removeAccount.
        if (NidSystemInfo.isBatteryOptimization() && !isAuthenticatorApp) {
            accountManager.removeAccountExplicitly(account)
        } else {
            val future = accountManager.removeAccount(
                account,
                null,
                null,
                null
            )
            // getResult blocks until removal finishes, so it runs on Dispatchers.IO. Any exception
            // it throws reaches the caller, and the result bundle is only logged.
            withContext(Dispatchers.IO) { future.getResult() }.also { bundle ->
                NidLog.d("NidLoginLocalDataSource", "result : $bundle")
            }
        }
    }
}

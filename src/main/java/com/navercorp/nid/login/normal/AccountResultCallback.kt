/*
 * Receives the outcome of an AccountManager request and hands a boolean to a follow-up coroutine
 * on the main thread. kind selects how the future's result is read: 0 expects a Boolean, any other
 * value expects a Bundle carrying KEY_BOOLEAN_RESULT. The activity, logout flag and id are passed
 * through unchanged to the follow-up.
 */
package com.navercorp.nid.login.normal

import android.accounts.AccountManager
import android.accounts.AccountManagerCallback
import android.accounts.AccountManagerFuture
import android.os.Bundle
import com.navercorp.nid.log.NidLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * AccountManagerCallback that reads the boolean result of an account request.
 *
 */
internal class AccountResultCallback(
    scope: CoroutineScope,
    private val mActivity: NidLoginActivity,
    private val mLogoutRequested: Boolean,
    private val mId: String,
    private val kind: Int
) : AccountManagerCallback<Any?> {
    override fun run(future: AccountManagerFuture<Any?>) {
        when (kind) {
            0 -> {
                // Stays false if the result cannot be read or cast, so a failed request still
                // reaches the follow-up with false.
                var result = false
                runCatching {
                    result = future.result as Boolean
                }.onFailure {
                    // Only Exceptions are logged; other throwables are swallowed without a log
                    // entry.
                    if (it is Exception) {
                        NidLog.w("NidLoginActivity", it)
                    }
                }
                // 메인 스레드에서 후속 처리
                CoroutineScope(Dispatchers.Main).launch {
                    DeleteAccountFollowUpCoroutine(mActivity, result, mLogoutRequested, mId)
                }
            }

            else -> {
                var result = false
                runCatching {
                    var bundle = future.result as Bundle
                    // A bundle without this key leaves result false.
                    if (bundle.containsKey(AccountManager.KEY_BOOLEAN_RESULT)) {
                        result = bundle.getBoolean(AccountManager.KEY_BOOLEAN_RESULT)
                    }
                }.onFailure {
                    if (it is Exception) {
                        NidLog.w("NidLoginActivity", it)
                    }
                }
                // Unlike kind 0, this path continues in the retry follow-up rather than the plain
                // one.
                CoroutineScope(Dispatchers.Main).launch{
                    DeleteAccountFollowUpRetryCoroutine(mActivity, result, mLogoutRequested, mId)
                }
            }
        }
    }
}

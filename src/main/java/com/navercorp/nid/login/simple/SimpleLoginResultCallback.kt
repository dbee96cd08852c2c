/*
 * Receives the AccountManager result of deleting an account or token, turns it into a success flag
 * and reports it to NidSimpleLoginActivity.finishDelete. The deleteType decides how the future's
 * result is read. Any exception while reading is logged and counts as failure.
 */
package com.navercorp.nid.login.simple

import android.accounts.AccountManager
import android.accounts.AccountManagerCallback
import android.accounts.AccountManagerFuture
import android.os.Bundle
import com.navercorp.nid.log.NidLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class SimpleLoginResultCallback(
    private val scope: CoroutineScope,
    private val activity: NidSimpleLoginActivity,
    private val isSharedAccount: Boolean,
    private val id: String,
    private val deleteType: Int
) :
    AccountManagerCallback<Any?> {
    override fun run(future: AccountManagerFuture<Any?>) {
        // The deleteType has to match the request that produced the future, or the cast below
        // fails and the delete is reported as failed.
        when (deleteType) {
            // Type 0 receives a Boolean result, any other type a Bundle holding the boolean result.
            0 -> {
                // The flag starts false, so a cancelled request, an exception from getResult or a
                // failed cast all reach finishDelete as a failure.
                var isSuccess = false
                runCatching {
                    isSuccess = future.result as Boolean
                }.onFailure { throwable ->
                    if (throwable is Exception) {
                        NidLog.w("NidSimpleLoginActivity", throwable)
                    }
                }
                // This hop to Dispatchers.Main lets finishDelete touch the activity on the main
                // thread, whatever thread delivered the callback.
                CoroutineScope(Dispatchers.Main).launch {
                    activity.finishDelete(activity, isSuccess, isSharedAccount, id)
                }
            }

            else -> {
                var isSuccess = false
                // A Bundle without KEY_BOOLEAN_RESULT makes takeIf return null, so isSuccess stays
                // false. A Bundle holding true sets it to true.
                runCatching {
                    (future.result as Bundle).takeIf { bundle ->
                        bundle.containsKey(AccountManager.KEY_BOOLEAN_RESULT)
                    }?.getBoolean(AccountManager.KEY_BOOLEAN_RESULT)
                        ?.let { result ->
                            isSuccess = result
                        }
                }.onFailure { throwable ->
                    if (throwable is Exception) {
                        NidLog.w("NidSimpleLoginActivity", throwable)
                    }
                }
                CoroutineScope(Dispatchers.Main).launch {
                    activity.finishDelete(activity, isSuccess, isSharedAccount, id)
                }
            }
        }
    }
}

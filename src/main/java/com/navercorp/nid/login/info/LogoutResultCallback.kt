/*
 * Turns an AccountManager result into a boolean and passes it to a follow-up coroutine started on
 * the main thread. The type given at construction decides both how the result is read and whether
 * RefreshOrLogoutCoroutine or RefreshOrLogoutRetryCoroutine runs. A failed read is logged, and the
 * follow-up still runs with the flag left false.
 */
package com.navercorp.nid.login.info

import android.accounts.AccountManagerCallback
import android.accounts.AccountManagerFuture
import android.os.Bundle
import com.navercorp.nid.log.NidLog
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class LogoutResultCallback(
	scope: CoroutineScope,
	private val activity: NidLoginInfoActivity,
	private val isEffectiveId: Boolean,
	private val id: String,
	private val logoutCallback: DeleteLogoutCallback,
	private val type: Int
) : AccountManagerCallback<Any> {
	override fun run(future: AccountManagerFuture<Any>?) {
		when (type) {
			// Type 0: the future yields a Boolean; otherwise a Bundle holding "booleanResult".
			0 -> {
				// Starts false, so a null future, failed cast or thrown error still hands false to
				// the coroutine.
				val result = Ref.BooleanRef()
				runCatching {
					result.element = future!!.result as Boolean
				}.onFailure {
					// Throwables that are not Exceptions are caught but not logged.
					if (it is Exception) {
						NidLog.w("NidLoginInfoActivity", it)
					}
				}
				CoroutineScope(Dispatchers.Main).launch(
					block = RefreshOrLogoutCoroutine(activity, result, isEffectiveId, id, logoutCallback, null)
				)
			}

			else -> {
				val result = Ref.BooleanRef()
				runCatching {
					val bundle = future!!.result as Bundle
					// A bundle without this key leaves the result false rather than throwing.
					if (bundle.containsKey("booleanResult")) {
						result.element = bundle.getBoolean("booleanResult")
					}
				}.onFailure {
					if (it is Exception) {
						NidLog.w("NidLoginInfoActivity", it)
					}
				}
				CoroutineScope(Dispatchers.Main).launch(
					block = RefreshOrLogoutRetryCoroutine(activity, result, isEffectiveId, id, logoutCallback, null)
				)
			}
		}
	}
}

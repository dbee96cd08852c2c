package app.login.retry

import com.navercorp.nid.login.api.callback.NaverLoginConnectionDefaultCallBack
import com.navercorp.nid.login.info.NidLoginInfoActivity
import com.navercorp.nid.login.normal.NidLoginActivity
import com.navercorp.nid.utils.NetworkState

/**
 * The retry of a connectivity prompt; the fields are cast to the types of its kind, so a mismatch
 * throws ClassCastException.
 */
class LoginRetryCallback(
    val target: Any?,
    val firstArg: Any?,
    val secondArg: Any?,
    val kind: Int
) : NetworkState.RetryListener {

    // kind 1 retries from the login info screen, any other kind hands the result to the login screen
    override fun onRetry(useCellular: Boolean) {
        when (kind) {
            1 -> {
                val activity = target as NidLoginInfoActivity
                val loginId = firstArg as String
                val connCallback = secondArg as NaverLoginConnectionDefaultCallBack
                // For kind 1 nothing happens when useCellular is false. The other branch always
                // passes the flag through.
                if (useCellular) {
                    activity.tryAddSharedAccount(loginId, connCallback)
                }
            }
            else -> NidLoginActivity.retryAddSharedAccount(
                target as NidLoginActivity,
                firstArg as String,
                secondArg as NaverLoginConnectionDefaultCallBack,
                useCellular
            )
        }
    }
}

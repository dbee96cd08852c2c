package callbacks

import com.navercorp.nid.login.api.callback.NaverLoginConnectionDefaultCallBack
import com.navercorp.nid.login.simple.NidSimpleIdAddActivity
import com.navercorp.nid.utils.NetworkState

/**
 * Repeats the add-id screen's login with the same arguments when the user retries after the
 * no-network notice.
 */
class RetryConnectivityTask(
    private val activity: NidSimpleIdAddActivity,
    private val loginId: String,
    private val loginPw: String,
    private val saveLoginId: Boolean,
    private val isOneTimeLogin: Boolean,
    private val isSimpleAdd: Boolean,
    private val statusListener: NaverLoginConnectionDefaultCallBack?,
    private val type: Int
) : NetworkState.RetryListener {

    override fun onRetry(useCellular: Boolean) {
        if (useCellular) {
            activity.doLogin(loginId, loginPw, saveLoginId, isOneTimeLogin, isSimpleAdd, statusListener)
        }
    }
}

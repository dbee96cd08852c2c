/*
 * Reports a click on a simple-id account row. It sends an NClicks code chosen by the action and by
 * isLoggedIn, then hands simpleId to the callback.
 */
package app.clicks

import android.view.View
import com.navercorp.nid.login.callback.NidSimpleIdCallback
import com.navercorp.nid.nclicks.NClickCode
import com.navercorp.nid.nclicks.NidNClicks

class SimpleIdAccountClickListener(
    val isLoggedIn: Boolean,
    val simpleIdCallback: NidSimpleIdCallback,
    val simpleId: String,
    val type: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            TYPE_ACCOUNT_LOGIN -> {
                // Type 0 sends the account-list code, the SSI one when isLoggedIn is true and the
                // SSO one otherwise, and then calls onFailure with the id.
                NidNClicks.send(
                    if (isLoggedIn) NClickCode.SSI_ACCOUNT_LIST
                    else NClickCode.SSO_ACCOUNT_LIST
                )
                simpleIdCallback.onFailure(simpleId)
            }
            else -> {
                NidNClicks.send(
                    if (isLoggedIn) NClickCode.SSI_ACCOUNT_DELETE
                    else NClickCode.SSO_ACCOUNT_DELETE
                )
                // Any other type sends the matching delete code and passes the id to onIdResult
                // with false.
                simpleIdCallback.onIdResult(simpleId, false)
            }
        }
    }

    companion object {
        private const val TYPE_ACCOUNT_LOGIN = 0
    }

}

/*
 * Handles a tap on a simple-login row. It logs the click for the first three rows and finds the
 * hosting simple-login modal from the clicked view. It then either warns that the account is
 * already signed in or asks the modal's view model to log in with the row's id.
 */
package login.simple

import android.view.View
import androidx.fragment.app.findFragment
import com.naver.shopping.biztalk.R
import com.navercorp.nid.legacy.util.DeviceUtil
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.domain.vo.NidSimpleLoginId
import com.navercorp.nid.login.ui.adapter.NidSimpleLoginRecyclerViewAdapter
import com.navercorp.nid.login.ui.modal.NidSimpleLoginModalView
import com.navercorp.nid.nclicks.NidNClicks

/**
 * 간편로그인 RecyclerView Cell의 [android.view.View.OnClickListener]
 */
internal class SimpleLoginClickListener(
    val index: Int,
    val adapter: NidSimpleLoginRecyclerViewAdapter,
    val loginId: NidSimpleLoginId,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (index) {
            // Indexes 0, 1 and 2 each send their own click code, and index 3 and above send
            // nothing.
            0 -> NidNClicks.send("modalsso.ID1")
            1 -> NidNClicks.send("modalsso.ID2")
            2 -> NidNClicks.send("modalsso.ID3")
            else -> {}
        }

        // The row lives in the modal's list, so the modal is found from the clicked view.
        val view = v.findFragment<NidSimpleLoginModalView>()
        val loggedInId = NidLoginManager.effectiveId ?: ""
        val isLoggedIn = NidLoginManager.isLoggedIn
        // A tap counts as a repeat only when a session exists and its effective id equals this
        // row's full id. Every other case requests a token login with the device id and locale
        // from the modal's context.
        if (isLoggedIn && loginId.fullId == loggedInId) {
            view.customToast.show(view.binding!!.root.context.getString(R.string.nid_smiple_login_modal_view_already_logged_id))
        } else {
            val context = view.binding!!.root.context
            view.simpleLoginViewModel.loginByToken(
                loginId,
                DeviceUtil.getUniqueDeviceId(context),
                DeviceUtil.getLocale(context),
                null,
                view.broadcastSender
            )
        }
    }
}

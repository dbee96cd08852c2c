/*
 * Handles taps in the login modal. The action fixed at construction chooses between starting
 * sign-in, toggling the social-login panel and switching to find-ID. The panel's open or closed
 * state is kept only in the arrow's rotation: 0 means closed and 180 means open. Action 2, and any
 * unlisted action, switches screens and dismisses the modal.
 */
package app.callback

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.naver.shopping.biztalk.R
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.domain.vo.NidModalViewType
import com.navercorp.nid.login.ui.modal.NidLoginModalView

/**
 * [NidLoginModalView]의 [android.view.View.OnClickListener]
 */
class LoginModalClickListener(val view: NidLoginModalView, val action: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            ACTION_SIGN_IN_BTN -> view.requestLogin()
            ACTION_SOCIAL_CONTAINER -> {
                NidLog.d(TAG, "called showOrHideSocialContainer()")
                val rotation = view.viewBinding!!.arrow.rotation
                NidLog.d(TAG, "showOrHideSocialContainer() | rotation : $rotation")
                // Rotation is compared exactly, so any angle other than 0 or 180 makes the tap do
                // nothing.
                if (rotation == 0.0f) {
                    NidLog.d(TAG, "showSocialContainer() | 소셜로그인 컨테이너를 노출한다.")
                    view.viewBinding!!.arrow.rotation = 180.0f
                    view.viewBinding!!.socialLoginContainer.visibility = View.VISIBLE
                    // The trigger label flips with the panel, showing the Naver text while open
                    // and the social text while closed.
                    view.viewBinding!!.socialTriggerText.text = view.viewBinding!!.root.context.getString(R.string.nid_login_modal_view_social_trigger_naver)
                    val manager = view.viewBinding!!.root.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // Opening the panel also hides the soft keyboard using the root's window
                    // token. Closing it leaves the keyboard alone.
                    manager.hideSoftInputFromWindow(view.viewBinding!!.root.windowToken, 0)
                } else if (rotation == 180.0f) {
                    NidLog.d(TAG, "hideSocialContainer() | 소셜로그인 컨테이너를 노출하지않는다.")
                    view.viewBinding!!.arrow.rotation = 0.0f
                    view.viewBinding!!.socialLoginContainer.visibility = View.GONE
                    view.viewBinding!!.socialTriggerText.text = view.viewBinding!!.root.context.getString(R.string.nid_login_modal_view_social_trigger_social)
                }
            }
            else -> {
                // 아이디 찾기 화면으로 전환
                view.activityViewModel.onTransaction(NidModalViewType.FIND_ID)
                // The find-ID transaction is requested before dismissal, while the modal is still
                // showing.
                view.dismissAllowingStateLoss()
            }
        }
    }

    companion object {
        /**
         * Callers pass these as the action. LoginModalCallback uses ACTION_FIND_AND_SIGN for taps
         * on its guide toast.
         */
        const val ACTION_SIGN_IN_BTN = 0
        const val ACTION_SOCIAL_CONTAINER = 1
        const val ACTION_FIND_AND_SIGN = 2

        private const val TAG = "NidLoginModalView"
    }
}

/*
 * Wires the simple-login modal to its data streams and to a returned activity result, with every
 * action going through modalView's binding, view models, launcher and toast. Each instance handles
 * one kind of emission, fixed at construction: 1 fills the saved-ID list, 2 handles a login
 * success, 3 opens a login URL in the browser screen, 4 shows an error message, and any other
 * value handles an expired token. onActivityResult uses the returned result code either to close
 * the modal as a success or to show the returned failure text. Lines that go through binding!!
 * need the modal's binding to be set when they run.
 */
package app.callback

import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.Observer
import com.naver.shopping.biztalk.R
import com.navercorp.nid.NidAppContext
import com.navercorp.nid.activity.NidActivityResultCode
import com.navercorp.nid.browser.NidWebBrowserActivity
import com.navercorp.nid.login.LoginDefine
import com.navercorp.nid.login.domain.vo.NidModalViewType
import com.navercorp.nid.login.domain.vo.NidSimpleLoginId
import com.navercorp.nid.login.ui.adapter.NidSimpleLoginRecyclerViewAdapter
import com.navercorp.nid.login.ui.modal.NidSimpleLoginModalView
import com.navercorp.nid.toast.NidCustomToast

internal class SimpleLoginModalObserver(
    val modalView: NidSimpleLoginModalView,
    val kind: Int,
) : Observer<Any?>, ActivityResultCallback<ActivityResult> {

    /**
     * Each branch casts value to the type its kind expects. An observer registered with the wrong kind
     * throws ClassCastException on its first emission.
     */
    override fun onChanged(value: Any?) {
        when (this.kind) {
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val loginIdList = value as List<NidSimpleLoginId>
                // With no saved IDs there is nothing to list, so control passes to the activity
                // view model as a LOGIN transaction.
                if (loginIdList.isNotEmpty()) {
                    // A new adapter replaces the old one on each emission, and the modal's login
                    // and popup callbacks let row taps reach the modal.
                    val adapter = NidSimpleLoginRecyclerViewAdapter(loginIdList, modalView.loginCallback, modalView.popupWindowCallback)
                    // binding!! throws NullPointerException if the modal's binding is null when
                    // the list arrives.
                    modalView.binding!!.idListContainer.adapter = adapter
                    // The single-id space is visible only when exactly one ID is listed.
                    if (loginIdList.size == 1) {
                        modalView.binding!!.singleIdSpace.visibility = View.VISIBLE
                    } else {
                        modalView.binding!!.singleIdSpace.visibility = View.GONE
                    }
                } else {
                    modalView.activityViewModel.onTransaction(NidModalViewType.LOGIN)
                }
            }
            2 -> {
                val result = value as Boolean
                // A false value does nothing, and the modal stays open.
                if (result) {
                    // dismissAllowingStateLoss still dismisses after the host's state has been
                    // saved, where a plain dismiss would throw.
                    modalView.dismissAllowingStateLoss()
                    modalView.activityViewModel.onSuccess()

                    val message = modalView.requireContext().getString(R.string.nid_modal_toast_simple_success_login)
                    NidAppContext.toast(message)
                }
            }
            3 -> {
                // A null URL is ignored, and nothing is launched.
                val loginUrl = value as String?
                if (loginUrl != null) {
                    val context = modalView.requireContext()
                    // The URL goes in with two true flags plus the simple-login view model's id
                    // and loginType.
                    val intent = NidWebBrowserActivity.createIntent(
                        context,
                        loginUrl,
                        true,
                        true,
                        modalView.simpleLoginViewModel.id,
                        modalView.simpleLoginViewModel.loginType,
                    )

                    // The browser screen's result is delivered to whatever callback loginLauncher
                    // was registered with.
                    modalView.loginLauncher.launch(intent)

                    // The transition override comes right after launch so that it applies to the
                    // activity just started, and only when IS_TRANSITION_WEBVIEW is set.
                    if (LoginDefine.IS_TRANSITION_WEBVIEW) {
                        modalView.requireActivity().overridePendingTransition(
                            LoginDefine.FORWARD_ENTER_ANIMATION_RES_ID,
                            LoginDefine.FORWARD_EXIT_ANIMATION_RES_ID,
                        )
                    }
                }
            }
            4 -> {
                val errMsg = value as String?
                if (!errMsg.isNullOrBlank()) {
                    modalView.customToast.show(errMsg)
                }
            }
            else -> {
                // This branch takes every kind other than 1 to 4, including 0 and negative values.
                val isExpiredToken = value as Boolean
                if (isExpiredToken) {
                    // The modal closes first, and then the view model's id, message and isAuthOnly
                    // are handed to onExpiredToken.
                    modalView.dismissAllowingStateLoss()
                    modalView.activityViewModel.onExpiredToken(
                        modalView.simpleLoginViewModel.id,
                        modalView.simpleLoginViewModel.message,
                        modalView.simpleLoginViewModel.isAuthOnly
                    )
                }
            }
        }
    }

    /**
     * Result codes other than IDP_UPDATE_SUCCESS and NID_WEB_VIEW_AUTH_FAIL are ignored.
     */
    override fun onActivityResult(result: ActivityResult) {
        val resultCode = result.resultCode
        when {
            // The calls match the kind 2 success path, but no success toast is shown here.
            resultCode == NidActivityResultCode.IDP_UPDATE_SUCCESS -> {
                modalView.dismissAllowingStateLoss()
                modalView.activityViewModel.onSuccess()
            }

            resultCode == NidActivityResultCode.NID_WEB_VIEW_AUTH_FAIL -> {
                // If the intent data or the extra is missing, the chain yields null and nothing is
                // shown.
                result.data?.getStringExtra(" RESULT_TEXT")?.let { message ->
                    if (message.isNotEmpty()) {
                        modalView.customToast.show(message)
                    }
                }
            }
        }
    }
}

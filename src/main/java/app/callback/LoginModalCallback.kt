/*
 * Feeds results from the login modal's view models and launched activities back into
 * NidLoginModalView. One class serves several roles, and the type given at construction picks the
 * branch that runs. onChanged handles emitted values for the login result, the web hand-off, error
 * text and the find-ID guide toast. onActivityResult handles what the LINE, Google, Facebook and
 * web browser screens return. The login, web-info and error branches dereference viewBinding with
 * !!, so they throw if a value arrives after the binding has been cleared.
 */
package app.callback

import android.app.Activity
import android.text.Html
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.Observer
import com.naver.shopping.biztalk.R
import com.navercorp.nid.NidAppContext
import com.navercorp.nid.activity.NidActivityResultCode
import com.navercorp.nid.browser.NidWebBrowserActivity
import com.navercorp.nid.legacy.util.DeviceUtil
import com.navercorp.nid.legacy.util.OTPUtil
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.LoginDefine
import com.navercorp.nid.login.NaverLoginSdk
import com.navercorp.nid.login.ui.modal.NidLoginModalView
import com.navercorp.nid.login.ui.viewmodel.NidLoginModalViewModel
import com.navercorp.nid.nelo.NidNelo

/**
 * [NidLoginModalView]가 [NidLoginModalViewModel]로 부터 응답을 받을 [Observer]
 */
class LoginModalCallback(val view: NidLoginModalView, val type: Int) : Observer<Any?>, ActivityResultCallback<ActivityResult> {

    /**
     * The value's type depends on the branch: Boolean for login and the guide toast, and a
     * nullable String for web info and errors. Any type other than 0, 1 or 2 falls into the
     * guide-toast branch.
     */
    override fun onChanged(value: Any?) {
        when (type) {
            TYPE_LOGIN -> {
                // A null or non-Boolean value makes this cast throw, so the observed source must
                // emit a real Boolean for this type.
                val success = value as Boolean
                // The button label is reset before the outcome is checked, so it is restored on
                // failure as well as on success.
                view.viewBinding!!.button.setText(R.string.nid_login_modal_view_button_text)
                if (success) {
                    NidNelo.log("NaverLogin::Successful Login in NidLoginModalView when Tutorial Scenario")
                    // Dismissal is allowed even after state is saved. The activity view model then
                    // hears of the success, and a success toast follows.
                    view.dismissAllowingStateLoss()
                    view.activityViewModel.onSuccess()
                    NidAppContext.toast(view.requireContext().getString(R.string.nid_modal_toast_simple_success_login))
                }
            }
            TYPE_WEB_INFO -> {
                // A null endpoint leaves only the label reset, and no browser is opened.
                val webEndPoint = value as String?
                view.viewBinding!!.button.setText(R.string.nid_login_modal_view_button_text)
                if (webEndPoint != null) {
                    // The browser intent carries the endpoint, the ID currently typed in the login
                    // form and the login view model's login type.
                    val intent = NidWebBrowserActivity.createIntent(
                        view.requireContext(),
                        webEndPoint,
                        true,
                        true,
                        view.viewBinding!!.loginForm.binding!!.idText.text.toString(),
                        view.loginViewModel.loginType,
                    )
                    // The browser starts through the view's webLoginLauncher. The transition
                    // override below runs right after launch, and only when IS_TRANSITION_WEBVIEW
                    // is set.
                    view.webLoginLauncher.launch(intent)
                    if (LoginDefine.IS_TRANSITION_WEBVIEW) {
                        view.requireActivity().overridePendingTransition(LoginDefine.FORWARD_ENTER_ANIMATION_RES_ID, LoginDefine.FORWARD_EXIT_ANIMATION_RES_ID)
                    }
                }
            }
            TYPE_ERROR -> {
                val errorMessage = value as String?
                view.viewBinding!!.button.setText(R.string.nid_login_modal_view_button_text)
                // Null, empty and whitespace-only messages are dropped without a toast.
                if (errorMessage != null && !errorMessage.isBlank()) {
                    view.customToast.show(errorMessage)
                }
            }
            else -> {
                // As with TYPE_LOGIN, the value must be a non-null Boolean or this cast throws.
                val enable = value as Boolean
                // The guide toast needs both the emitted value and view.isSimpleLoginAvailable to be true.
                // Tapping it opens find-ID through ACTION_FIND_AND_SIGN.
                if (enable && view.isSimpleLoginAvailable) {
                    // The string resource is parsed as HTML, so markup in it is rendered in the
                    // toast.
                    val toastMessage =
                            Html.fromHtml(view.viewBinding!!.root.context.getString(R.string.nid_modal_toast_guide_find_id_modal))
                    view.customToast.show(toastMessage, LoginModalClickListener(view, LoginModalClickListener.ACTION_FIND_AND_SIGN))
                }
            }
        }
    }

    /**
     * Only types 4, 5 and 6 have their own branches here. Every other type, including 0 to 2, is
     * handled as a Facebook result.
     */
    override fun onActivityResult(result: ActivityResult) {
        when (type) {
            TYPE_LINE_LOGIN -> {
                NidLog.d(TAG, "called lineLoginLauncher()")
                val resultCode = result.resultCode
                NidLog.d(TAG, "lineLoginLauncher() | resultCode : $resultCode")
                val lineIDProvider = NaverLoginSdk.lineIDProvider
                // The provider receives the launcher's result code and data. A non-null return
                // starts an IDP token login, and null shows the no-result toast.
                val idpIntent = lineIDProvider?.onActivityResult(Activity.RESULT_OK, result.resultCode, result.data)
                if (idpIntent != null) {
                    NidLog.d(TAG, "lineLoginLauncher() | idpIntent : $idpIntent")
                    // The first two arguments are true and false, the same as in the Google and
                    // Facebook branches. The web branches below pass false first and no intent.
                    view.loginViewModel.loginByIDPAccessToken(
                        true,
                        false,
                        idpIntent,
                        OTPUtil.getOTP(view.requireContext()),
                        DeviceUtil.getUniqueDeviceId(view.requireContext()),
                        DeviceUtil.getLocale(view.requireContext()),
                        view.broadcastSender
                    )
                }
                // This check is the complement of the one above, so exactly one of the token login
                // and the toast runs.
                if (idpIntent == null) {
                    NidAppContext.toast(R.string.nid_idp_no_result)
                }
            }
            TYPE_GOOGLE_LOGIN -> {
                NidLog.d(TAG, "called googleLoginLauncher()")
                val resultCode = result.resultCode
                NidLog.d(TAG, "googleLoginLauncher() | resultCode : $resultCode")
                // Cancellation shows the no-result toast and OK asks the provider. Any other
                // result code does nothing.
                if (resultCode == Activity.RESULT_CANCELED) {
                    NidAppContext.toast(R.string.nid_idp_no_result)
                } else if (resultCode == Activity.RESULT_OK) {
                    val googleIDProvider = NaverLoginSdk.googleIDProvider
                    // Unlike the LINE and Facebook branches, a null intent after RESULT_OK shows
                    // no toast.
                    val idpIntent = googleIDProvider?.onActivityResult(Activity.RESULT_OK, resultCode, result.data)
                    if (idpIntent != null) {
                        NidLog.d(TAG, "googleLoginLauncher() | intent : $idpIntent")
                        view.loginViewModel.loginByIDPAccessToken(
                            true,
                            false,
                            idpIntent,
                            OTPUtil.getOTP(view.requireContext()),
                            DeviceUtil.getUniqueDeviceId(view.requireContext()),
                            DeviceUtil.getLocale(view.requireContext()),
                            view.broadcastSender
                        )
                    }
                }
            }
            TYPE_WEB_LOGIN -> {
                NidLog.d(TAG, "webBrowserLauncher | resultCode : ${result.resultCode}")

                // Result codes not listed here fall to the final else and return without touching
                // the modal.
                when (result.resultCode) {
                    // IDP_JOIN_SUCCESS and IDP_JOIN_AND_NEED_UPDATE differ only in the second flag. Both pass no IDP intent.
                    NidActivityResultCode.IDP_JOIN_SUCCESS -> {
                        view.loginViewModel.loginByIDPAccessToken(
                            false,
                            false,
                            null,
                            OTPUtil.getOTP(view.requireContext()),
                            DeviceUtil.getUniqueDeviceId(view.requireContext()),
                            DeviceUtil.getLocale(view.requireContext()),
                            view.broadcastSender
                        )
                    }
                    NidActivityResultCode.IDP_JOIN_AND_NEED_UPDATE -> {
                        view.loginViewModel.loginByIDPAccessToken(
                            false,
                            true,
                            null,
                            OTPUtil.getOTP(view.requireContext()),
                            DeviceUtil.getUniqueDeviceId(view.requireContext()),
                            DeviceUtil.getLocale(view.requireContext()),
                            view.broadcastSender
                        )
                    }
                    // IDP_UPDATE_SUCCESS closes the modal and reports success without a toast.
                    NidActivityResultCode.IDP_UPDATE_SUCCESS -> {
                        view.dismissAllowingStateLoss()
                        view.activityViewModel.onSuccess()
                    }
                    NidActivityResultCode.NID_WEB_VIEW_AUTH_FAIL -> {
                        val webLoginData = result.data
                        // A missing data intent or extra gives null, and a null or empty reason
                        // shows nothing.
                        val failReason = webLoginData?.getStringExtra(" RESULT_TEXT")
                        if (failReason?.isNotEmpty() == true) {
                            view.customToast.show(failReason)
                        }
                    }
                    NidActivityResultCode.COMMON_LOGIN -> {
                        val webLoginData = result.data
                        NidLog.d(TAG, "data : $webLoginData")
                        // A null data intent or a missing extra counts as not successful.
                        val isSuccessLogin = webLoginData?.getBooleanExtra("IS_LOGIN_SUCCESS", false) ?: false
                        if (isSuccessLogin) {
                            NidNelo.log("NaverLogin::Successful Login in NidLoginModalView when Tutorial Scenario (webView)")
                            NidAppContext.toast(view.requireContext().getString(R.string.nid_modal_toast_simple_success_login))
                        }
                        // Dismissal and onSuccess run whether or not the flag was true. Only the
                        // toast depends on it.
                        view.dismissAllowingStateLoss()
                        view.activityViewModel.onSuccess()
                    }
                    else -> return
                }
            }
            else -> {
                NidLog.d(TAG, "called facebookLoginLauncher()")
                val resultCode = result.resultCode
                NidLog.d(TAG, "facebookLoginLauncher() | resultCode : $resultCode")
                val facebookIDProvider = NaverLoginSdk.facebookIDProvider
                // This follows the LINE branch. The provider maps the result to an intent, a
                // non-null intent starts the token login, and null shows the no-result toast.
                val idpIntent = facebookIDProvider?.onActivityResult(Activity.RESULT_OK, resultCode, result.data)
                if (idpIntent != null) {
                    NidLog.d(TAG, "facebookLoginLauncher() | idpIntent : $idpIntent")
                    view.loginViewModel.loginByIDPAccessToken(
                        true,
                        false,
                        idpIntent,
                        OTPUtil.getOTP(view.requireContext()),
                        DeviceUtil.getUniqueDeviceId(view.requireContext()),
                        DeviceUtil.getLocale(view.requireContext()),
                        view.broadcastSender
                    )
                }
                if (idpIntent == null) {
                    NidAppContext.toast(R.string.nid_idp_no_result)
                }
            }
        }
    }

    /**
     * No constant has the value 3. onChanged branches on 0, 1 and 2, and onActivityResult on 4, 5
     * and 6. The tag is the same one the modal's other listeners log under.
     */
    companion object {
        const val TYPE_LOGIN = 0
        const val TYPE_WEB_INFO = 1
        const val TYPE_ERROR = 2
        const val TYPE_WEB_LOGIN = 4
        const val TYPE_GOOGLE_LOGIN = 5
        const val TYPE_LINE_LOGIN = 6

        private const val TAG = "NidLoginModalView"
    }
}

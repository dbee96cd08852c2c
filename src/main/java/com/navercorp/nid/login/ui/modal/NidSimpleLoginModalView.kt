/*
 * Shows a draggable, fully expanded bottom-sheet modal that lists the stored simple-login ids and
 * acts on the user's choices for them. The header, the per-id menu window, the logout popup and
 * the delete popup each call into NidSimpleLoginModalViewModel to fetch the list, log out or
 * delete a token. Outcomes go to the activity-scoped NidModalViewActivityViewModel through
 * onComplete, onCancel, onError or onTransaction. The account page opens through loginLauncher,
 * and an OK result is saved with NidLoginManager before completion is reported. The view binding
 * exists only between onCreateView and onDestroyView, so the members and callbacks that
 * dereference it must run while the view is alive.
 */
package com.navercorp.nid.login.ui.modal

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.naver.shopping.biztalk.R
import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.browser.NidWebBrowserActivity
import com.navercorp.nid.legacy.util.DeviceUtil
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.LoginDefine
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.databinding.NidSimpleLoginModalViewBinding
import com.navercorp.nid.login.domain.vo.NidModalViewType
import com.navercorp.nid.login.domain.vo.NidSimpleLoginId
import com.navercorp.nid.login.ui.adapter.NidSimpleLoginRecyclerViewAdapter
import com.navercorp.nid.login.ui.broadcast.NidBroadcastSender
import com.navercorp.nid.login.ui.popup.NidLogoutPopup
import com.navercorp.nid.login.ui.popup.NidSimpleDeletePopup
import com.navercorp.nid.login.ui.popup.NidSimpleMenuPopupWindow
import com.navercorp.nid.login.ui.viewmodel.NidModalViewActivityViewModel
import com.navercorp.nid.login.ui.viewmodel.NidSimpleLoginModalViewModel
import com.navercorp.nid.login.ui.widget.NidModalHeaderView
import com.navercorp.nid.nclicks.NidNClicks
import com.navercorp.nid.toast.NidCustomToast
import app.callback.SimpleLoginModalObserver

class NidSimpleLoginModalView : BottomSheetDialogFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView. Every binding!! below assumes the view
     * exists and throws if it is reached outside that window.
     */
    internal var binding : NidSimpleLoginModalViewBinding? = null

    /**
     * Shared with the hosting activity, which receives completion, cancellation, errors and
     * switches to other modal types.
     */
    internal val activityViewModel : NidModalViewActivityViewModel by activityViewModels()

    /**
     * Scoped to this fragment. It holds the id list and runs the logout and delete operations for
     * this modal.
     */
    internal val simpleLoginViewModel : NidSimpleLoginModalViewModel by viewModels()

    /**
     * Inflated from the customToast stub on first access and cached after that, so the first
     * access needs a live binding.
     */
    internal val customToast : NidCustomToast by lazy {
        binding!!.customToast.inflate() as NidCustomToast
    }

    /**
     * Created on first access from the fragment's context, which requireContext needs to be
     * attached.
     */
    internal val broadcastSender : NidBroadcastSender by lazy {
        NidBroadcastSender(requireContext())
    }

    /**
     * Registered when the fragment is constructed, which the result API requires before the
     * fragment is created. RESULT_OK carries the signed-in ids, RESULT_CANCELED maps to onCancel,
     * and any other code maps to onError.
     */
    internal val loginLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->

        when (result.resultCode) {
            Activity.RESULT_OK -> {
                // An OK result without data is ignored, so nothing is saved or reported.
                val data = result.data ?: return@registerForActivityResult
                val naverId = data.getStringExtra(LoginDefine.EXTRA_NAVER_ID)
                val encNaverId = data.getStringExtra(LoginDefine.EXTRA_ENC_NAVER_ID)
                val naverFullId = data.getStringExtra(LoginDefine.EXTRA_NAVER_FULL_ID)
                val nickName = data.getStringExtra(LoginDefine.EXTRA_NICK_NAME)

                // The ids are staged, persisted, and then the staging is cleared, in that order.
                // Completion is reported only after the save, and any extra that is missing is
                // passed on as null.
                NidLoginManager.setTemporaryLoginData(naverId, encNaverId, nickName, naverFullId)
                NidLoginManager.saveLoginData()
                NidLoginManager.clearTemporaryLoginData()
                activityViewModel.onComplete()
            }

            Activity.RESULT_CANCELED -> {
                activityViewModel.onCancel()
            }

            else -> {
                // Missing data or extras fall back to ERROR_CODE_NONE and a blank message. For
                // example, a custom result code with no intent produces onError(ERROR_CODE_NONE,
                // "").
                val errorCode = result.data?.getIntExtra(LoginDefine.EXTRA_ERROR_CODE, LoginDefine.ERROR_CODE_NONE) ?: LoginDefine.ERROR_CODE_NONE
                val errorMessage = result.data?.getStringExtra(LoginDefine.EXTRA_ERROR_MESSAGE) ?: ""
                activityViewModel.onError(errorCode, errorMessage)
            }
        }
    }

    /**
     * Built on first use, which needs an attached context. The one instance is reused, and
     * initView is called before each show.
     */
    private val logoutPopup : NidLogoutPopup by lazy {
        val callback = object : NidLogoutPopup.Callback {

            override fun onLogoutConfirmed() {
                NidNClicks.send("modalsso.popsignout")
                NidNClicks.send("modalsso.logoutpopconfirm")
                // Logs out only and leaves the stored accounts in place.
                simpleLoginViewModel.logout(broadcastSender = broadcastSender)
            }

            override fun onRemoveAllAccounts() {
                NidNClicks.send("modalsso.popacclistdel")
                NidNClicks.send("modalsso.logoutpopconfirm")
                // Deletes the token of every stored account, or none when the list is null. Logout
                // then runs only if a login is still active.
                val accountList = NidAccountManager.getAccountList() ?: emptyList()
                accountList.forEach { account ->
                    simpleLoginViewModel.deleteToken(account, DeviceUtil.getUniqueDeviceId(context))
                }
                if (NidLoginManager.isLoggedIn) {
                    simpleLoginViewModel.logout(broadcastSender = broadcastSender)
                }
            }

            override fun onDismissed() {
                NidNClicks.send("modalsso.logoutpopcnl")
            }

            override fun onRemoveAccountConfirmed() {
                NidNClicks.send("modalsso.popacclistdel")
                NidNClicks.send("modalsso.logoutpopconfirm")
                // Deletes only the current login's full id. If no id is known, nothing is deleted
                // and nobody is logged out.
                val naverFullId = NidLoginManager.naverFullId ?: return
                simpleLoginViewModel.deleteToken(naverFullId, DeviceUtil.getUniqueDeviceId(context))
                if (NidLoginManager.isLoggedIn) {
                    simpleLoginViewModel.logout(broadcastSender = broadcastSender)
                }
            }
        }
        NidLogoutPopup(requireContext(), callback)
    }

    internal val loginCallback = object : NidSimpleLoginRecyclerViewAdapter.Callback {
        // Only ids that hold a simple-login token are checked against the account list, and one
        // invalid token is enough to log out. For example, three ids with one stale token cause a
        // single logout.
        override fun onUpdateSimpleLoginIdList(simpleLoginIdList: List<NidSimpleLoginId>) {
            val accountList = NidAccountManager.getAccountList() ?: emptyList()
            val isTokenInvalid = simpleLoginIdList.filter { it.hasSimpleLoginToken }.any { simpleLoginViewModel.isInvalidateSimpleLoginToken(it, accountList) }
            if (isTokenInvalid) {
                simpleLoginViewModel.logout(broadcastSender = broadcastSender)
            }
        }

        override fun onClickMenu(view: View, simpleLoginId: NidSimpleLoginId) {
            // A new menu window is built on each click, themed with Nid_PopupMenu and anchored to
            // the clicked view inside idListContainer.
            NidSimpleMenuPopupWindow(requireContext(), popupWindowCallback, ContextThemeWrapper(requireContext(), R.style.Nid_PopupMenu)).showAsModalDropDown(view, simpleLoginId, binding!!.idListContainer)
        }
    }

    internal val popupWindowCallback = object : NidSimpleMenuPopupWindow.Callback {
        override fun onClickLogout() {
            NidNClicks.send("modalsso.signout")
            // initView resets the shared popup before it is shown again.
            logoutPopup.initView()
            logoutPopup.dialog.show(true)
        }

        override fun onClickAccountInfo(simpleLoginId: NidSimpleLoginId) {
            // An invalid token triggers a logout instead of opening the account page.
            val isTokenInvalid = simpleLoginViewModel.isInvalidateSimpleLoginToken(simpleLoginId, NidAccountManager.getAccountList() ?: emptyList())
            if (isTokenInvalid) {
                simpleLoginViewModel.logout(broadcastSender = broadcastSender)
                return
            }
            // The URL template is filled with the locale and then the device id, in that order.
            val url = binding!!.root.context.getString(R.string.nid_url_account_info).format(DeviceUtil.getLocale(context), DeviceUtil.getUniqueDeviceIdAceClient(context))
            val intent = NidWebBrowserActivity.createIntent(requireContext(), url, false)
            // Opened through loginLauncher, so the browser's result gets the same save, cancel and
            // error handling.
            loginLauncher.launch(intent)

            // The forward transition animations are applied only when IS_TRANSITION_WEBVIEW is
            // set.
            if (LoginDefine.IS_TRANSITION_WEBVIEW) {
                requireActivity().overridePendingTransition(LoginDefine.FORWARD_ENTER_ANIMATION_RES_ID, LoginDefine.FORWARD_EXIT_ANIMATION_RES_ID)
            }
        }

        override fun onClickDelete(simpleLoginId: NidSimpleLoginId) {
            NidNClicks.send("modalsso.acclistdel")
            val popupCallback = object : NidSimpleDeletePopup.Callback {
                override fun onConfirm() {
                    // Deletion is requested for the id with this device's ID in every case (the view
                    // model reads the token, then removes the account). Logout follows only when
                    // the id is the logged-in one.
                    simpleLoginViewModel.deleteToken(simpleLoginId.fullId, DeviceUtil.getUniqueDeviceId(context))

                    if (simpleLoginId.isLoggedIn) {
                        simpleLoginViewModel.logout(broadcastSender = broadcastSender)
                    }
                }

                override fun onToggleSort() {
                    // The sort order is flipped in NidAccountManager, and the list is fetched
                    // again so the modal shows the new order.
                    NidAccountManager.toggleSort()
                    simpleLoginViewModel.fetchSimpleLoginIdList()
                }

                override fun onClose() {
                    // Closing fetches the list again so that deletions made in the popup appear.
                    simpleLoginViewModel.fetchSimpleLoginIdList()
                }
            }
            val simpleLoginDeletePopup = NidSimpleDeletePopup(requireContext(), popupCallback)
            simpleLoginDeletePopup.deleteDialog.show()
        }

        override fun onClickOtnCheck() {
            NidNClicks.send("modalsso.otncheck")
            // Hands off to the OTN modal type through the activity view model instead of handling
            // it here.
            activityViewModel.onTransaction(NidModalViewType.OTN)
        }

        override fun onDismiss() {
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        NidLog.d("NidSimpleModalView", "called onCancel(dialog)")
        // A cancel of the dialog, such as back or a tap outside, is forwarded to the activity as
        // onCancel.
        activityViewModel.onCancel()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        NidLog.d("NidSimpleModalView", "called onConfigurationChanged()")
        NidLog.d("NidSimpleModalView", "onConfigurationChanged() | newConfig : $newConfig")

        // The modal is closed and reported as cancelled rather than redrawn for the new configuration.
        dismissAllowingStateLoss()
        activityViewModel.onCancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NidLog.d("NidSimpleModalView", "called onCreate()")
        // The style must be set here, before onCreateDialog reads theme, so that the dialog gets
        // the bottom-sheet theme.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Nid_Theme_BottomSheet_Dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?) : Dialog {
        NidLog.d("NidSimpleModalView", "called onCreateDialog()")
        val dialog = BottomSheetDialog(requireContext(), theme)
        dialog.behavior.apply {
            isDraggable = true
            // With skipCollapsed, dragging the sheet down from the expanded state hides it instead
            // of stopping at the peek height.
            setState(BottomSheetBehavior.STATE_EXPANDED)
            skipCollapsed = true
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NidLog.d("NidSimpleModalView", "called onCreateView()")
        // attachToParent is false because the dialog attaches the returned root itself.
        binding = NidSimpleLoginModalViewBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding!!.header.setUi(type = NidModalViewType.SIMPLE, callback = object : NidModalHeaderView.Callback {
            override fun onClickAddAccount(view: View) {
                NidNClicks.send("modalsso.newaccount")
                // When the account limit is reached, a toast is shown instead of switching to the
                // login modal.
                if (NidAccountManager.isAbleAddingSimpleLoginAccount(requireContext())) {
                    activityViewModel.onTransaction(NidModalViewType.LOGIN)
                } else {
                    customToast.show(binding!!.root.context.getString(R.string.nid_modal_toast_simple_account_max))
                }
            }
        })

        // The fetch starts before the observers attach. LiveData delivers its latest value to a
        // new observer, so a result that arrives first is not lost.
        simpleLoginViewModel.fetchSimpleLoginIdList()
        // Each stream gets its own SimpleLoginModalObserver built with this fragment and a
        // distinct integer. The fragment itself is the lifecycle owner.
        simpleLoginViewModel.simpleLoginIdList.observe(this, SimpleLoginModalObserver(this, 1))
        simpleLoginViewModel.isLoginCompleted.observe(this, SimpleLoginModalObserver(this, 2))
        simpleLoginViewModel.webViewUrl.observe(this, SimpleLoginModalObserver(this, 3))
        simpleLoginViewModel.errorMessage.observe(this, SimpleLoginModalObserver(this, 4))
        simpleLoginViewModel.isExpiredToken.observe(this, SimpleLoginModalObserver(this, 5))
    }
}

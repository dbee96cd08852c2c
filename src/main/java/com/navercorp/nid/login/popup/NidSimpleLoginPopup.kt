package com.navercorp.nid.login.popup

import android.app.Activity
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.appcompat.content.res.AppCompatResources
import com.naver.shopping.biztalk.R
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.callback.LogoutEventCallback
import com.navercorp.nid.login.callback.NidSimpleIdCallback
import com.navercorp.nid.login.databinding.NidSimpleItemLoginPopupBinding

/**
 * Dropdown for a stored id offering logout, delete-id and, unless a group id is in use, the OTN
 * delete option.
 */
internal class NidSimpleLoginPopup(
        private val activity: Activity,
        private val userId: String,
        private val idCallback: NidSimpleIdCallback?,
        private val logoutCallback: LogoutEventCallback?,
        listener: PopupWindow.OnDismissListener
) {
    private val popupWindow: PopupWindow

    init {
        val binding = NidSimpleItemLoginPopupBinding.inflate(LayoutInflater.from(activity))

        popupWindow = PopupWindow(activity)
        with(popupWindow) {
            setOnDismissListener(listener)
            contentView = binding.root
            width = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 145f,
                    activity.resources.displayMetrics
            ).toInt()
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            isFocusable = true
            isTouchable = true
            // A background drawable, even a transparent one, lets the focusable window close on
            // outside touches and back presses.
            setBackgroundDrawable(AppCompatResources.getDrawable(binding.root.context, R.color.transparent))
        }
        binding.viewLogout.setOnClickListener { otnLogout() }
        binding.viewDeleteId.setOnClickListener { deleteUserId() }
        // For group ids the OTN option is hidden, so otnDeleteUserId is only reachable otherwise.
        if (NidLoginManager.isGroupId()) {
            binding.viewOtn.visibility = View.GONE
        } else {
            binding.viewOtn.visibility = View.VISIBLE
            binding.viewOtn.setOnClickListener { otnDeleteUserId() }
        }
    }

    private fun deleteUserId() {
        NidSimpleLogicManager.deleteUserId(userId) { nidResult ->
            with(popupWindow) {
                // The callback runs before dismiss, so the dismiss listener fires after idCallback
                // has seen the result.
                idCallback?.callback(nidResult.isSuccess)
                dismiss()
            }
        }
    }

    private fun otnLogout() {
        // Here the order is reversed: the popup is dismissed, and its dismiss listener runs,
        // before logoutCallback.
        NidSimpleLogicManager.otnLogout(userId) {
            popupWindow.dismiss()
            logoutCallback?.callback()
        }
    }

    private fun otnDeleteUserId() {
        NidSimpleLogicManager.otnDeleteUserId(userId) {
            with(popupWindow) {
                // Only the success flag of the result is forwarded.
                idCallback?.callback(it.isSuccess)
                dismiss()
            }
        }
    }
}

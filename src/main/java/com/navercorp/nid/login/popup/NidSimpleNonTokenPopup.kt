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
import com.navercorp.nid.login.databinding.NidSimpleItemNonTokenPopupBinding

/**
 * Dropdown for an id without a token: logout and, unless a group id is in use, the OTN option.
 */
internal class NidSimpleNonTokenPopup(
        private val activity: Activity,
        userId: String,
        private val logoutCallback: LogoutEventCallback?,
        listener: PopupWindow.OnDismissListener
) {
    private val popupWindow: PopupWindow

    init {
        val binding = NidSimpleItemNonTokenPopupBinding.inflate(LayoutInflater.from(activity))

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
            setBackgroundDrawable(AppCompatResources.getDrawable(binding.root.context, R.color.transparent))
        }
        binding.viewLogout.setOnClickListener { otnLogout() }
        // Group ids hide the OTN option; otnDeleteUserId is then unreachable.
        if (NidLoginManager.isGroupId()) {
            binding.viewOtn.visibility = View.GONE
        } else {
            binding.viewOtn.visibility = View.VISIBLE
            binding.viewOtn.setOnClickListener { otnDeleteUserId() }
        }
    }

    /**
     * No request is made; the popup is dismissed, running its dismiss listener, before
     * logoutCallback.
     */
    private fun otnLogout() {
        popupWindow.dismiss()
        logoutCallback?.callback()
    }

    private fun otnDeleteUserId() {
        // This option only closes the popup; no NidSimpleLogicManager call is made.
        popupWindow.dismiss()
    }
}

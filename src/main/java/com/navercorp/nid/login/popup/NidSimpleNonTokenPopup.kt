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
import login.popup.listeners.SimpleNonTokenPopupClickListener

/**
 * Dropdown for an id without a token: logout and, unless a group id is in use, the OTN option.
 */
internal class NidSimpleNonTokenPopup(
        val activity: Activity,
        userId: String,
        val logoutCallback: LogoutEventCallback?,
        listener: PopupWindow.OnDismissListener
) {
    val popupWindow: PopupWindow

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
        binding.viewLogout.setOnClickListener(SimpleNonTokenPopupClickListener(this, 0))
        // Group ids hide the OTN option.
        if (NidLoginManager.isGroupId()) {
            binding.viewOtn.visibility = View.GONE
        } else {
            binding.viewOtn.visibility = View.VISIBLE
            binding.viewOtn.setOnClickListener(SimpleNonTokenPopupClickListener(this, 1))
        }
    }
}

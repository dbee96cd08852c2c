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
import login.popup.listeners.SimpleLoginPopupClickListener

/**
 * Dropdown for a stored id offering logout, delete-id and, unless a group id is in use, the OTN
 * delete option.
 */
internal class NidSimpleLoginPopup(
        val activity: Activity,
        val userId: String,
        val idCallback: NidSimpleIdCallback?,
        val logoutCallback: LogoutEventCallback?,
        listener: PopupWindow.OnDismissListener
) {
    val popupWindow: PopupWindow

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
        binding.viewLogout.setOnClickListener(SimpleLoginPopupClickListener(this, 0))
        binding.viewDeleteId.setOnClickListener(SimpleLoginPopupClickListener(this, 1))
        // For group ids the OTN option is hidden.
        if (NidLoginManager.isGroupId()) {
            binding.viewOtn.visibility = View.GONE
        } else {
            binding.viewOtn.visibility = View.VISIBLE
            binding.viewOtn.setOnClickListener(SimpleLoginPopupClickListener(this, 2))
        }
    }
}

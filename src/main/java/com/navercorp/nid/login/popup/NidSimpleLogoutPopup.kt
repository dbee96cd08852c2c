/*
 * Builds, but does not show, a 145 dp wide focusable PopupWindow for one user id that has a single
 * delete-id row. The row's click handler is a PopupClickListener given this object and code 3,
 * through which it can read userId and idCallback. The activity is used only during construction
 * and is not kept. The caller shows popupWindow and learns of closing through the passed dismiss
 * listener.
 */
package com.navercorp.nid.login.popup

import android.app.Activity
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.appcompat.content.res.AppCompatResources
import com.naver.shopping.biztalk.R
import com.navercorp.nid.login.callback.NidSimpleIdCallback
import com.navercorp.nid.login.databinding.NidSimpleItemLogoutPopupBinding
import login.popup.listeners.PopupClickListener

internal class NidSimpleLogoutPopup(
        activity: Activity,
        val userId: String,
        val idCallback: NidSimpleIdCallback?,
        listener: PopupWindow.OnDismissListener
) {
    val popupWindow: PopupWindow

    init {
        val binding = NidSimpleItemLogoutPopupBinding.inflate(LayoutInflater.from(activity))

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

        // Code 3 is read by PopupClickListener, a different class from the listeners the other
        // popups use.
        binding.viewDeleteId.setOnClickListener(PopupClickListener(this, 3))
    }
}

package com.navercorp.nid.login.ui.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import app.clicks.PopupDismissListener
import app.login.popup.FindAndSignUpClickListener
import com.naver.shopping.biztalk.R
import com.navercorp.nid.login.ui.modal.NidLoginModalView

/**
 * The login modal's menu: find password (0), find id (1) and sign up (2), each opening the web
 * browser screen through FindAndSignUpClickListener.
 */
class FindAndSignUpPopupWindow(context: Context, val callback: Callback) {

    /** What the menu's pages are opened with, and the modal that opens them. */
    interface Callback {
        val locale: String?
        val uniqueDeviceId: String?
        val modalView: NidLoginModalView
    }

    val popupWindow: PopupWindow

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.nid_find_and_sign_up_popup, null)
        contentView.findViewById<android.view.View>(R.id.find_password).setOnClickListener(FindAndSignUpClickListener(this, 0))
        contentView.findViewById<android.view.View>(R.id.find_id).setOnClickListener(FindAndSignUpClickListener(this, 1))
        contentView.findViewById<android.view.View>(R.id.sign_up).setOnClickListener(FindAndSignUpClickListener(this, 2))
        popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            isOutsideTouchable = true
            setOnDismissListener(PopupDismissListener(this@FindAndSignUpPopupWindow, 1))
        }
    }
}

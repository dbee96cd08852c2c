/*
 * Shows a saved account's menu as a focusable drop-down and sends each item's click to
 * SimpleMenuPopupClickListener, which gets this window and a kind number. The kind numbers and the
 * logout item's visibility depend on type. setItems rebuilds them before each show, so a type or
 * id changed by showAsModalDropDown takes effect on that showing. Dismissal goes to
 * PopupDismissListener.
 */
package com.navercorp.nid.login.ui.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import app.clicks.PopupDismissListener
import app.login.popup.SimpleMenuPopupClickListener
import com.naver.shopping.biztalk.R
import com.navercorp.nid.login.domain.vo.NidSimpleLoginId

/**
 * The menu of one saved account: account info, log out (logged-in id only), one-time number and
 * delete. The items go to SimpleMenuPopupClickListener (kinds 0-3 for a LOGIN menu, 4-7 else).
 */
internal class NidSimpleMenuPopupWindow(
    private val context: Context,
    private var type: Type,
    var simpleLoginId: NidSimpleLoginId?,
    val callback: Callback,
) {

    enum class Type { LOGIN, LOGOUT, NON_TOKEN }

    interface Callback {
        fun onClickLogout()

        fun onClickAccountInfo(simpleLoginId: NidSimpleLoginId)

        fun onClickDelete(simpleLoginId: NidSimpleLoginId)

        fun onClickOtnCheck()

        fun onDismiss()
    }

    /**
     * Focusable (last argument true), so the window takes key and back events. With
     * isOutsideTouchable, a touch outside also closes it and reaches the dismiss listener.
     */
    val popupWindow: PopupWindow = PopupWindow(
        LayoutInflater.from(context).inflate(R.layout.nid_simple_menu_popup, null),
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        true,
    ).apply {
        isOutsideTouchable = true
        setOnDismissListener(PopupDismissListener(this@NidSimpleMenuPopupWindow, 2))
    }

    /** The menu that the modal opens itself; its type follows the id it is shown for. */
    constructor(context: Context, callback: Callback, themedContext: Context) : this(themedContext, Type.LOGIN, null, callback)

    private fun setItems() {
        val content = popupWindow.contentView
        // Trace: LOGIN gives delete 0, logout 1, one-time number 2 and account info 3. Any other
        // type gives logout 4, delete 5, one-time number 6 and account info 7, so delete and
        // logout swap places between the two sets.
        val base = if (type == Type.LOGIN) 0 else 4
        content.findViewById<View>(R.id.delete).setOnClickListener(SimpleMenuPopupClickListener(this, base + if (type == Type.LOGIN) 0 else 1))
        content.findViewById<View>(R.id.logout).setOnClickListener(SimpleMenuPopupClickListener(this, base + if (type == Type.LOGIN) 1 else 0))
        content.findViewById<View>(R.id.one_time_number).setOnClickListener(SimpleMenuPopupClickListener(this, base + 2))
        content.findViewById<View>(R.id.account_info).setOnClickListener(SimpleMenuPopupClickListener(this, base + 3))
        content.findViewById<View>(R.id.logout).visibility = if (type == Type.LOGIN) View.VISIBLE else View.GONE
    }

    fun show(anchor: View) {
        setItems()
        popupWindow.showAsDropDown(anchor)
    }

    fun showAsModalDropDown(anchor: View, simpleLoginId: NidSimpleLoginId, container: View) {
        this.simpleLoginId = simpleLoginId
        // Only LOGIN or NON_TOKEN is chosen here; LOGOUT can come only through the primary
        // constructor.
        type = if (simpleLoginId.isLoggedIn) Type.LOGIN else Type.NON_TOKEN
        setItems()
        popupWindow.showAsDropDown(anchor)
    }
}

/*
 * Binds one saved account to its row: the id text, a logged-in marker, a login click and a menu
 * button. The menu gets a per-bind callback that forwards every choice to the adapter's
 * popupWindowCallback, so the modal behind the adapter handles them. On dismissal that callback
 * also restores the button's icon.
 */
package com.navercorp.nid.login.ui.viewholder

import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import com.naver.shopping.biztalk.R
import com.navercorp.nid.login.databinding.NidSimpleLoginIdViewBinding
import com.navercorp.nid.login.domain.vo.NidSimpleLoginId
import com.navercorp.nid.login.ui.adapter.NidSimpleLoginRecyclerViewAdapter
import com.navercorp.nid.login.ui.popup.NidSimpleMenuPopupWindow
import login.simple.SimpleLoginClickListener
import r0.SimpleLoginIdMenuClickListener

/**
 * One saved account: the row logs in with it (SimpleLoginClickListener), the menu button opens
 * its menu (SimpleLoginIdMenuClickListener; type 0 for the logged-in id).
 */
internal class NidSimpleLoginIdViewHolder(val binding: NidSimpleLoginIdViewBinding) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Runs again when a recycled holder shows another id. Every listener is replaced, so none
     * keeps the previous id; index is the position at bind time.
     */
    fun bind(simpleLoginId: NidSimpleLoginId, index: Int, adapter: NidSimpleLoginRecyclerViewAdapter) {
        val context = binding.root.context
        binding.idText.text = simpleLoginId.fullId
        // GONE rather than INVISIBLE, so rows without the marker keep no space for it.
        binding.loggedInText.visibility = if (simpleLoginId.isLoggedIn) View.VISIBLE else View.GONE
        binding.root.setOnClickListener(SimpleLoginClickListener(index, adapter, simpleLoginId))

        // The menu's choices go to the modal; closing the menu turns the button back off.
        val popupCallback = object : NidSimpleMenuPopupWindow.Callback {
            override fun onClickLogout() = adapter.popupWindowCallback.onClickLogout()

            override fun onClickAccountInfo(simpleLoginId: NidSimpleLoginId) = adapter.popupWindowCallback.onClickAccountInfo(simpleLoginId)

            override fun onClickDelete(simpleLoginId: NidSimpleLoginId) = adapter.popupWindowCallback.onClickDelete(simpleLoginId)

            override fun onClickOtnCheck() = adapter.popupWindowCallback.onClickOtnCheck()

            override fun onDismiss() {
                // The icon is reset here, before the adapter's callback runs.
                binding.menuButton.background = AppCompatResources.getDrawable(context, R.drawable.icon_menu_account)
                adapter.popupWindowCallback.onDismiss()
            }
        }
        binding.menuButton.setOnClickListener(
            SimpleLoginIdMenuClickListener(this, context, simpleLoginId, popupCallback, if (simpleLoginId.isLoggedIn) 0 else 1)
        )
    }
}

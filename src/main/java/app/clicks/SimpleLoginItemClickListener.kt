/*
 * Handles a click on one simple-login list row, choosing one of three paths by type and casting
 * the untyped holder, context, item, callback and listener to what that path needs. Types 0 and 1
 * send the more-menu NClicks code, switch the row's more icon to its on drawable and show a
 * non-token or logout popup at the row icon. Any other type works on a NidSimpleLoginIdViewHolder
 * and either opens the menu popup or passes the id to the delete callback.
 */
package app.clicks

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.PopupWindow
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import com.naver.shopping.biztalk.R
import com.navercorp.nid.login.callback.LogoutEventCallback
import com.navercorp.nid.login.callback.NidSimpleIdCallback
import com.navercorp.nid.login.domain.vo.NidSimpleLoginId
import com.navercorp.nid.login.popup.NidSimpleLogoutPopup
import com.navercorp.nid.login.popup.NidSimpleNonTokenPopup
import com.navercorp.nid.login.simple.SimpleLoginViewHolder
import com.navercorp.nid.login.ui.popup.NidSimpleMenuPopupWindow
import com.navercorp.nid.login.ui.viewholder.NidSimpleLoginIdViewHolder
import com.navercorp.nid.nclicks.NClickCode
import com.navercorp.nid.nclicks.NidNClicks
import com.navercorp.nid.utils.show

/**
 * Every constructor argument except type is untyped, so the caller must pass the classes that the
 * chosen branch casts to; a mismatch throws ClassCastException inside onClick.
 */
class SimpleLoginItemClickListener(
    val holder: RecyclerView.ViewHolder,
    val context: Context,
    val item: Any,
    val callback: Any,
    val listener: Any,
    val type: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (this.type) {
            // Type 0 builds the non-token popup from the id string, a LogoutEventCallback and the
            // dismiss listener.
            TYPE_ITEM_MODE_NON_TOKEN_MODAL_VIEW -> {
                val viewHolder = holder as SimpleLoginViewHolder
                val activity = context as Activity
                val id = item as String
                val logoutCallback = callback as LogoutEventCallback
                val dismissListener = listener as PopupWindow.OnDismissListener
                NidNClicks.send(NClickCode.SSO_MORE)
                viewHolder.binding.iconMore.setImageResource(R.drawable.simple_item_menu_on)
                // The -119 dip offset is converted to pixels by multiplying it by the display
                // density and truncated by toInt. At density 2.75 it gives -327.25, so -327 is
                // passed to show together with 0.
                NidSimpleNonTokenPopup(activity, id, logoutCallback, dismissListener).popupWindow
                    .show(
                        viewHolder.binding.viewIcon,
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            -119f,
                            activity.resources.displayMetrics
                        ).toInt(), 0
                    )
            }
            // Type 1 differs from type 0 only in building a logout popup with a
            // NidSimpleIdCallback instead of a LogoutEventCallback.
            TYPE_ITEM_MODE_LOGOUT -> {
                val viewHolder = holder as SimpleLoginViewHolder
                val activity = context as Activity
                val id = item as String
                val simpleIdCallback = callback as NidSimpleIdCallback
                val dismissListener = listener as PopupWindow.OnDismissListener
                NidNClicks.send(NClickCode.SSO_MORE)
                viewHolder.binding.iconMore.setImageResource(R.drawable.simple_item_menu_on)
                NidSimpleLogoutPopup(activity, id, simpleIdCallback, dismissListener).popupWindow
                    .show(
                        viewHolder.binding.viewIcon,
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            -119f,
                            activity.resources.displayMetrics
                        ).toInt(), 0
                    )
            }
            else -> {
                // Here callback and listener are both cast to NidSimpleMenuPopupWindow.Callback.
                // The first goes to the new popup, and the second receives the delete.
                val viewHolder = holder as NidSimpleLoginIdViewHolder
                val simpleLoginId = item as NidSimpleLoginId
                val popupCallback = callback as NidSimpleMenuPopupWindow.Callback
                val menuCallback = listener as NidSimpleMenuPopupWindow.Callback
                val binding = viewHolder.binding
                // Opens the account menu while the menu button is visible, otherwise selects the id.
                if (binding.menuButton.visibility == View.VISIBLE) {
                    // The menu path sends a literal NClicks code, gives the button its on drawable
                    // and shows a logout-type menu popup anchored at the clicked view.
                    NidNClicks.send("modalsso.kebabmenu")
                    binding.menuButton.background = AppCompatResources.getDrawable(context, R.drawable.icon_menu_account_on)
                    NidSimpleMenuPopupWindow(
                        context,
                        NidSimpleMenuPopupWindow.Type.LOGOUT,
                        simpleLoginId,
                        popupCallback
                    ).show(view)
                } else {
                    // When the menu button is not visible, the click hands the id straight to
                    // onClickDelete on the listener callback.
                    menuCallback.onClickDelete(simpleLoginId)
                }
            }
        }
    }

    companion object {
        private const val TYPE_ITEM_MODE_NON_TOKEN_MODAL_VIEW = 0
        private const val TYPE_ITEM_MODE_LOGOUT = 1
    }

}

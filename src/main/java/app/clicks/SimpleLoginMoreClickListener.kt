/*
 * Opens the more-menu popup for a simple-login row. Each click sends the more-menu NClicks code,
 * shows the row icon's on drawable and builds a new NidSimpleLoginPopup from the id, both
 * callbacks and the dismiss listener. The popup is shown at the row icon with an offset of -119
 * dip converted to pixels.
 */
package app.clicks

import android.app.Activity
import android.util.TypedValue
import android.view.View
import android.widget.PopupWindow
import com.naver.shopping.biztalk.R
import com.navercorp.nid.login.callback.LogoutEventCallback
import com.navercorp.nid.login.callback.NidSimpleIdCallback
import com.navercorp.nid.login.popup.NidSimpleLoginPopup
import com.navercorp.nid.login.simple.SimpleLoginViewHolder
import com.navercorp.nid.nclicks.NClickCode
import com.navercorp.nid.nclicks.NidNClicks
import com.navercorp.nid.utils.show

internal class SimpleLoginMoreClickListener(
    val holder: SimpleLoginViewHolder,
    val activity: Activity,
    val id: String,
    val idCallback: NidSimpleIdCallback,
    val logoutCallback: LogoutEventCallback,
    dismissListener: PopupDismissListener
) : View.OnClickListener {

    /**
     * The constructor takes a PopupDismissListener but stores it under the wider
     * PopupWindow.OnDismissListener type.
     */
    val dismissListener: PopupWindow.OnDismissListener = dismissListener

    override fun onClick(view: View) {
        NidNClicks.send(NClickCode.SSO_MORE)
        holder.binding.iconMore.setImageResource(R.drawable.simple_item_menu_on)
        val popup = NidSimpleLoginPopup(activity, id, idCallback, logoutCallback, dismissListener)
        popup.popupWindow.show(
            holder.binding.viewIcon,
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, -119f,
                popup.activity.resources.displayMetrics
            ).toInt(), 0
        )
    }

}

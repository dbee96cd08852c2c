/*
 * Opens the menu for one login id. It sends a click-stats event, swaps the row's menu button to
 * its "on" icon, then shows a new popup anchored on the clicked view.
 */
package r0

import android.content.Context
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import com.naver.shopping.biztalk.R
import com.navercorp.nid.login.domain.vo.NidSimpleLoginId
import com.navercorp.nid.login.ui.popup.NidSimpleMenuPopupWindow
import com.navercorp.nid.login.ui.viewholder.NidSimpleLoginIdViewHolder
import com.navercorp.nid.nclicks.NidNClicks

internal class SimpleLoginIdMenuClickListener(

	val holder: NidSimpleLoginIdViewHolder,
	val context: Context,
	val loginId: NidSimpleLoginId,
	val popupCallback: NidSimpleMenuPopupWindow.Callback,
	val type: Int

) : View.OnClickListener {

	override fun onClick(v: View?) {
		NidNClicks.send(
			"modalsso.kebabmenu"
		)
		holder.binding.menuButton.background = AppCompatResources.getDrawable(
			context,
			R.drawable.icon_menu_account_on
		)
		// A new popup is built on each click. A null view makes this throw only after the event
		// and the icon change have already happened.
		NidSimpleMenuPopupWindow(
			context,
			// type 0 opens the menu of a logged-in id, any other type the menu of an id without a token
			if (type == 0) NidSimpleMenuPopupWindow.Type.LOGIN else NidSimpleMenuPopupWindow.Type.NON_TOKEN,
			loginId,
			popupCallback
		).show(v!!)
	}

}

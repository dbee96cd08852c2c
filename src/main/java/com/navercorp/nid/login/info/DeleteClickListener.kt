/*
 * Handles a click by starting DeleteAccountCoroutine on the main dispatcher in a new scope,
 * passing along the popup, activity, ID-kind flag and ID it was built with.
 */
package com.navercorp.nid.login.info

import android.view.View
import com.navercorp.nid.login.popup.NidDeletePopup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class DeleteClickListener(
	private val deletePopup: NidDeletePopup,
	private val activity: NidLoginInfoActivity,
	private val isEffectiveId: Boolean,
	private val id: String
) : View.OnClickListener {
	override fun onClick(v: View?) {
		CoroutineScope(Dispatchers.Main).launch(block = DeleteAccountCoroutine(deletePopup, activity, isEffectiveId, id, null))
	}
}

/*
 * Turns a tap on the delete control into a token deletion for one id through NidDeletePopup.
 */
package com.navercorp.nid.login.simple

import android.view.View
import com.navercorp.nid.login.popup.NidDeletePopup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class SimpleLoginDeleteClickListener(
    private val deletePopup: NidDeletePopup,
    private val activity: NidSimpleLoginActivity,
    private val isSharedAccount: Boolean,
    private val id: String
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Each tap starts a fresh scope on the main dispatcher, so deleteToken is called on the
        // main thread.
        CoroutineScope(Dispatchers.Main).launch {
            deletePopup.deleteToken(activity, isSharedAccount, id)
        }
    }
}

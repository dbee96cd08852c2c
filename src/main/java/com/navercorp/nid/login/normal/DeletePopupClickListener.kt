/*
 * On any click, launches a main-thread coroutine that runs DeleteSimpleIdCoroutine with the popup,
 * activity, logout flag and id given at construction; the clicked view itself is ignored.
 */
package com.navercorp.nid.login.normal

import android.view.View
import com.navercorp.nid.login.popup.NidDeletePopup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * This is a click listener of NidDeletePopup.
 *
 */
internal class DeletePopupClickListener (
    private val mDeletePopup: NidDeletePopup,
    private val mActivity: NidLoginActivity,
    private val mLogoutRequested: Boolean,
    private val mId: String
) : View.OnClickListener {
    override fun onClick(view: View) {
        CoroutineScope(Dispatchers.Main).launch{
            DeleteSimpleIdCoroutine(mDeletePopup, mActivity, mLogoutRequested, mId)
        }
    }
}

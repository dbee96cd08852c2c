package com.navercorp.nid.utils

import android.content.DialogInterface
import com.navercorp.nid.login.info.NidLoginInfoActivity

/** The account-management screen's "change id" confirm: logs in with the saved account [id]. */
class ChangeIdClickListener(
    private val activity: NidLoginInfoActivity,
    private val id: String?,
    private val type: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        id ?: return
        activity.tryAddSharedAccount(id, activity.loginCallback)
    }
}

package com.navercorp.nid.login.ui.modal

import com.navercorp.nid.login.domain.vo.NidModalViewType

/**
 * What the modals report to the activity that hosts them, through NidModalViewActivityViewModel.
 */
interface NidModalViewCallback {
    fun onSuccess()

    fun onCancel()

    fun onTransaction(type: NidModalViewType)

    fun onExpiredToken(expiredToken: String?, id: String?, isSharedAccount: Boolean)
}

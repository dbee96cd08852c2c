package com.navercorp.nid.login.ui.viewmodel

import androidx.lifecycle.ViewModel
import com.navercorp.nid.login.domain.vo.NidModalViewType
import com.navercorp.nid.login.ui.modal.NidModalViewCallback

/**
 * Shared by NidModalViewActivity and the modals it shows (activityViewModels): the modals report
 * here and the activity's callback turns the reports into its result or the next modal.
 */
class NidModalViewActivityViewModel : ViewModel() {

    private var alreadyShowModalView = false
    private var callback: NidModalViewCallback? = null

    /**
     * Kept from an expired simple-login token for the login modal that is shown next: the id to
     * preset, the message to show and whether the login only authenticates (no saved cookie).
     */
    private var expiredId: String? = null
    private var expiredMessage: String? = null
    private var isAuthOnly = false

    fun isAlreadyShowModalView(): Boolean = alreadyShowModalView

    fun setAlreadyShowModalView(isShown: Boolean) {
        alreadyShowModalView = isShown
    }

    fun setCallback(callback: NidModalViewCallback) {
        this.callback = callback
    }

    fun onSuccess() {
        callback?.onSuccess()
    }

    /** A login finished in another screen (the login was saved there): same result as success. */
    fun onComplete() {
        callback?.onSuccess()
    }

    fun onCancel() {
        callback?.onCancel()
    }

    /** A screen opened from a modal ended with an error: the activity ends with its error result. */
    fun onError(errorCode: Int, errorMessage: String) {
        callback?.onCancel()
    }

    fun onTransaction(type: NidModalViewType) {
        callback?.onTransaction(type)
    }

    fun onExpiredToken(id: String?, message: String?, isAuthOnly: Boolean) {
        expiredId = id
        expiredMessage = message
        this.isAuthOnly = isAuthOnly
        callback?.onExpiredToken(null, id, false)
    }

    /**
     * Hands the kept id, message and auth-only flag to the login modal once; later calls get
     * nothing, so a modal shown again for another reason starts empty.
     */
    fun fetchDataWhenExpiredCase(): Triple<String?, String?, Boolean> {
        val data = Triple(expiredId, expiredMessage, isAuthOnly)
        expiredId = null
        expiredMessage = null
        isAuthOnly = false
        return data
    }
}

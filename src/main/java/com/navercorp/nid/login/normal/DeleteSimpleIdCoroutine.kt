package com.navercorp.nid.login.normal

import com.navercorp.nid.login.popup.NidDeletePopup
import kotlinx.coroutines.CoroutineScope

/**
 * The delete popup's accept action: removes the saved account in the launching scope.
 */
internal suspend fun CoroutineScope.DeleteSimpleIdCoroutine(
    deletePopup: NidDeletePopup,
    activity: NidLoginActivity,
    logoutRequested: Boolean,
    id: String
) {
    activity.deleteSimpleId(this, deletePopup, logoutRequested, id)
}

/**
 * The follow-up of an account removal reported as a Boolean.
 */
internal fun DeleteAccountFollowUpCoroutine(activity: NidLoginActivity, isDeleteSuccess: Boolean, logoutRequested: Boolean, id: String) {
    activity.deleteAccountFollowUp(isDeleteSuccess, logoutRequested, id)
}

/**
 * The follow-up of an account removal reported as a Bundle.
 */
internal fun DeleteAccountFollowUpRetryCoroutine(activity: NidLoginActivity, isDeleteSuccess: Boolean, logoutRequested: Boolean, id: String) {
    activity.deleteAccountFollowUp(isDeleteSuccess, logoutRequested, id)
}

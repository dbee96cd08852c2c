package com.navercorp.nid.login.info

import com.naver.shopping.biztalk.R
import com.navercorp.nid.NidAppContext
import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.login.api.LoginType
import com.navercorp.nid.login.api.NaverLoginConnection
import com.navercorp.nid.login.api.callback.NaverLoginConnectionCallBack
import com.navercorp.nid.login.api.model.LoginResult
import com.navercorp.nid.login.cookie.NidCookieManager
import com.navercorp.nid.login.popup.NidDeletePopup
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The delete popup's confirm step: removes the saved account, then [LogoutResultCallback] goes on. */
internal fun DeleteAccountCoroutine(
    deletePopup: NidDeletePopup,
    activity: NidLoginInfoActivity,
    isEffectiveId: Boolean,
    id: String,
    continuation: Continuation<Unit>?
): suspend CoroutineScope.() -> Unit = {
    deletePopup.dialog.dismiss()
    activity.showProgress(R.string.nloginglobal_deleting_token)
    val logoutCallback = DeleteLogoutCallback(activity)
    withContext(Dispatchers.IO) {
        @Suppress("UNCHECKED_CAST")
        NidAccountManager.removeAccount(
            activity, id, true,
            LogoutResultCallback(this, activity, isEffectiveId, id, logoutCallback, 0) as android.accounts.AccountManagerCallback<Boolean>,
            LogoutResultCallback(this, activity, isEffectiveId, id, logoutCallback, 1),
            null
        )
    }
}

/** Rebuilds the account list once the logout that follows a deletion ends. */
class DeleteLogoutCallback(private val activity: NidLoginInfoActivity) : NaverLoginConnectionCallBack() {
    override fun onExceptionOccured(exception: Exception?) {
        super.onExceptionOccured(exception)
        activity.updateView()
    }

    override fun onResult(loginType: LoginType?, id: String?, loginResult: LoginResult?) {
        super.onResult(loginType, id, loginResult)
        activity.updateView()
    }
}

/** After an account removal: a failure toast, then a server logout for the effective id, else a new list. */
fun RefreshOrLogoutCoroutine(
    activity: NidLoginInfoActivity,
    isSuccess: Ref.BooleanRef,
    isEffectiveId: Boolean,
    id: String,
    logoutCallback: DeleteLogoutCallback,
    continuation: Continuation<Unit>?
): suspend CoroutineScope.() -> Unit = {
    activity.hideProgress()
    if (isSuccess.element.not()) {
        NidAppContext.toast(R.string.nloginglobal_logout_toast_id_delete_fail)
    }
    if (isEffectiveId) {
        NaverLoginConnection.requestLogout(
            activity, NidCookieManager.getInstance().allNidCookie, id, false, true, logoutCallback, null
        )
    } else {
        activity.updateView()
    }
}

/** The Bundle form of the removal result takes the same steps. */
val RefreshOrLogoutRetryCoroutine = ::RefreshOrLogoutCoroutine

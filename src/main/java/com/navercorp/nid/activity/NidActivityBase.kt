/*
 * Shared base activity for login screens that applies the SDK's forced night mode and orientation
 * lock during creation and plays the configured back transition when leaving. It owns a single
 * lazily created progress dialog and at most one popup at a time, and it turns error codes or
 * login results into toast messages. Subclasses call the showProgress and hideProgress pair around
 * work, and showPopup and dismissPopup for confirmations.
 */
package com.navercorp.nid.activity

import android.content.DialogInterface
import android.os.Bundle
import androidx.annotation.Keep
import com.naver.shopping.biztalk.R
import com.navercorp.nid.NidAppContext
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.LoginDefine
import com.navercorp.nid.login.NaverLoginSdk
import com.navercorp.nid.login.api.model.LoginErrorCode
import com.navercorp.nid.login.api.model.LoginResultInfo
import com.navercorp.nid.login.domain.vo.NidThemeMode
import com.navercorp.nid.popup.NaverCommonPopup
import com.navercorp.nid.legacy.progress.NidProgressDialog

@Keep
open class NidActivityBase : ActivityBase() {
    /**
     * Created on first use, so activities that never show progress never build the dialog; every
     * showProgress overload and hideProgress work on this one instance.
     */
    private val progressDialog: NidProgressDialog by lazy { NidProgressDialog(this) }
    /**
     * Holds the popup currently on screen so a later showPopup or dismissPopup can close it.
     */
    private var popup: NaverCommonPopup? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        NidLog.d(TAG, "called onCreate()")
        // A forced theme mode that differs from this activity's local night mode is applied and
        // the activity recreated; on the recreated instance the modes match, so this branch is
        // skipped and no loop follows.
        if (NaverLoginSdk.themeMode != NidThemeMode.DEFAULT && delegate.localNightMode != NaverLoginSdk.themeMode.mode) {
            NidLog.d(TAG, "onCreate() | setLocalNightMode")
            delegate.localNightMode = NaverLoginSdk.themeMode.mode
            recreate()
        }
        super.onCreate(savedInstanceState)
        // Orientation is locked after super.onCreate; failures of the call are ignored by the
        // override below.
        if (LoginDefine.ORIENTATION_LOCK) {
            requestedOrientation = LoginDefine.ORIENTATION_LOCK_DIRECTION
        }
    }

    /**
     * Ignores any failure of [android.app.Activity.setRequestedOrientation].
     */
    open override fun setRequestedOrientation(requestedOrientation: Int) {
        runCatching {
            super.setRequestedOrientation(requestedOrientation)
        }
    }

    open override fun onBackPressed() {
        super.onBackPressed()
        // The same back transition is applied in finish, so leaving by back press or by finish
        // looks alike.
        if (LoginDefine.TURN_ON_TRANSITION) {
            overridePendingTransition(LoginDefine.BACK_ENTER_ANIMATION_RES_ID, LoginDefine.BACK_EXIT_ANIMATION_RES_ID)
        }
    }

    fun setCancelableProgress(flag: Boolean) {
        progressDialog.setCancelable(flag)
    }

    fun showErrorMessage(resourceId: Int) {
        showErrorMessage(null, resources.getString(resourceId))
    }

    fun showErrorMessage(title: String?, message: String?) {
        // Does nothing without a message; only the message is shown, as a toast.
        if (message.isNullOrEmpty()) {
            return
        }
        NidAppContext.toast(message)
    }

    fun showProgress(resourceId: Int) {
        progressDialog.show(resourceId)
    }

    fun showProgress(resourceId: Int, cancelListener: DialogInterface.OnCancelListener? = null) {
        progressDialog.show(resourceId, cancelListener)
    }

    fun showProgress(msg: String) {
        progressDialog.show(msg, null)
    }

    fun showProgress(msg: String, cancelListener: DialogInterface.OnCancelListener? = null) {
        progressDialog.show(msg, cancelListener)
    }

    fun hideProgress() {
        progressDialog.hide()
    }

    fun showErrorMessage(loginErrorCode: LoginErrorCode) {
        showErrorMessage(null, loginErrorCode.getValue(this))
    }


    fun showErrorMessage(loginResultInfo: LoginResultInfo?) {
        // A result with text is shown with its own title and text; otherwise its error code is
        // used, and a null result falls back to COMMON_SIGNIN_EXCEPTIONAL_ERROR.
        val errorCode: LoginErrorCode = loginResultInfo?.let {
            it.mResultText?.let { resultText ->
                showErrorMessage(it.mResultTitle, resultText)
                // Non-local return from showErrorMessage, so the code-based message below is not
                // shown as well.
                return
            } ?: it.mErrorMsgCode
        } ?: LoginErrorCode.COMMON_SIGNIN_EXCEPTIONAL_ERROR
        showErrorMessage(errorCode)
    }


    fun showPopup(
        resourceId: Int,
        positiveText: Int = R.string.nloginglobal_common_ok,
        positiveListener: DialogInterface.OnClickListener? = null,
        negativeText: Int? = R.string.nloginglobal_common_cancel,
        negativeListener: DialogInterface.OnClickListener? = null
    ) {
        // The message string is resolved through NidAppContext rather than this activity's
        // resources, then passed to the string-based overload.
        showPopup(NidAppContext.getString(resourceId), positiveText, positiveListener, negativeText, negativeListener)
    }


    fun showPopup(
        resourceId: Int,
        positiveListener: DialogInterface.OnClickListener,
        negativeListener: DialogInterface.OnClickListener
    ) {
        showPopup(NidAppContext.getString(resourceId), positiveListener, negativeListener)
    }

    /**
     * Generates Java overloads for each trailing default, so Java callers can omit the button
     * texts and listeners.
     */
    @JvmOverloads
    fun showPopup(
        message: String,
        positiveText: Int = R.string.nloginglobal_common_ok,
        positiveListener: DialogInterface.OnClickListener? = null,
        negativeText: Int? = R.string.nloginglobal_common_cancel,
        negativeListener: DialogInterface.OnClickListener? = null
    ) {
        // Any popup already on screen is closed first, keeping at most one popup visible; the
        // field then points at the new one.
        popup?.dismiss()
        popup = NaverCommonPopup.Builder(this)
            .setMessage(message)
            .setPositiveButton(positiveText, positiveListener)
            .run {
                // A null negativeText leaves out the negative button, giving a popup with a single
                // confirm button.
                if (negativeText != null) setNegativeButton(negativeText, negativeListener) else this
            }
            .create()

        popup?.show()
    }

    fun showPopup(
        message: String,
        positiveListener: DialogInterface.OnClickListener,
        negativeListener: DialogInterface.OnClickListener
    ) {
        // Both listeners are required here and the buttons always use the common OK and Cancel
        // texts.
        showPopup(message, R.string.nloginglobal_common_ok, positiveListener, R.string.nloginglobal_common_cancel, negativeListener)
    }

    fun dismissPopup() {
        popup?.dismiss()
    }

    override fun finish() {
        super.finish()
        if (LoginDefine.TURN_ON_TRANSITION) {
            overridePendingTransition(LoginDefine.BACK_ENTER_ANIMATION_RES_ID, LoginDefine.BACK_EXIT_ANIMATION_RES_ID)
        }
    }

    companion object {
        const val TAG = "NidActivityBase"
    }
}

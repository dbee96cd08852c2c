/*
 * Exposes an account authenticator to the system's AccountManager through a bound service. The
 * system binds with the authenticator intent action, and only then does onBind return the
 * authenticator's binder. addAccount answers with a login-screen intent instead of creating the
 * account itself. editProperties, getAuthToken and updateCredentials throw
 * UnsupportedOperationException, confirmCredentials and getAuthTokenLabel return null, and
 * hasFeatures reports false.
 */
package com.navercorp.nid.account

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import com.navercorp.nid.login.normal.NidLoginActivity

/**
 * The authenticator of the saved accounts' type (AccountDefine.ACCOUNT_TYPE), which the system
 * binds through the manifest's android.accounts.AccountAuthenticator filter. Adding an account
 * from the system's settings opens the login screen; the SDK saves the account itself after a
 * sign-in (NidAccountManager), so the other requests get Android's plain answers.
 */
class NidAccountAuthenticatorService : Service() {

    /**
     * Created on the first matching bind and reused by every later bind while this service
     * instance lives.
     */
    private val authenticator by lazy { Authenticator(this) }

    /**
     * Any other action, or a null intent, gets no binder, so only the account framework's bind
     * reaches the authenticator.
     */
    override fun onBind(intent: Intent?): IBinder? =
        if (intent?.action == AccountManager.ACTION_AUTHENTICATOR_INTENT) authenticator.iBinder else null

    private class Authenticator(private val context: Context) : AbstractAccountAuthenticator(context) {

        override fun addAccount(
            response: AccountAuthenticatorResponse?,
            accountType: String?,
            authTokenType: String?,
            requiredFeatures: Array<out String>?,
            options: Bundle?,
        ): Bundle {
            // The caller's response object travels with the intent as an extra, so the login
            // screen started from the returned bundle receives it.
            val intent = NidLoginActivity.getDefaultIntent(context)
                .putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response)
            return Bundle().apply { putParcelable(AccountManager.KEY_INTENT, intent) }
        }

        override fun editProperties(response: AccountAuthenticatorResponse?, accountType: String?): Bundle =
            throw UnsupportedOperationException()

        override fun confirmCredentials(response: AccountAuthenticatorResponse?, account: Account?, options: Bundle?): Bundle? = null

        override fun getAuthToken(
            response: AccountAuthenticatorResponse?,
            account: Account?,
            authTokenType: String?,
            options: Bundle?,
        ): Bundle = throw UnsupportedOperationException()

        override fun getAuthTokenLabel(authTokenType: String?): String? = null

        override fun updateCredentials(
            response: AccountAuthenticatorResponse?,
            account: Account?,
            authTokenType: String?,
            options: Bundle?,
        ): Bundle = throw UnsupportedOperationException()

        /**
         * Answers false for every account and feature list, including an empty or null one.
         */
        override fun hasFeatures(response: AccountAuthenticatorResponse?, account: Account?, features: Array<out String>?): Bundle =
            Bundle().apply { putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false) }
    }
}

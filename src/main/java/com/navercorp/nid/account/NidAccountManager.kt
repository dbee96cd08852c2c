package com.navercorp.nid.account

import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.AccountManagerCallback
import android.accounts.AccountManagerFuture
import android.app.Activity
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.os.Handler
import androidx.annotation.Keep
import com.navercorp.nid.NidAppContext
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.preference.NidPreferenceManager
import java.util.concurrent.TimeUnit

/**
 * The saved login accounts ("simple login"), kept in Android's AccountManager under
 * AccountDefine.ACCOUNT_TYPE: each account holds its OAuth token (as its auth token), the token
 * secret, the time the token was issued and whether it has a confident (secret) id.
 */
@Keep
object NidAccountManager {
    private const val TAG = "NidAccountManager"

    /** At most this many accounts are saved on a device. */
    const val MAX_ACCOUNT_COUNT = 3

    private const val AUTH_TOKEN_TYPE = "oauth_token"
    private const val KEY_TOKEN_SECRET = "token_secret"
    private const val KEY_TOKEN_CREATED = "token_created"
    private const val KEY_HAS_CONFIDENT_ID = "has_confident_id"
    private const val KEY_CONFIDENT_ID = "confident_id"
    private const val KEY_LAST_REQ_CHECK_CONFIDENT_ID = "last_req_check_confident_id"

    /** Preference key of the list order: false = most recent token first, true = by name. */
    private const val PREF_SORT_BY_NAME = "ACCOUNT_SORT_BY_NAME"

    private var accountManager: AccountManager? = null

    private val manager: AccountManager
        get() = accountManager ?: AccountManager.get(NidAppContext.getCtx()).also { accountManager = it }

    @JvmStatic
    fun init() {
        accountManager = AccountManager.get(NidAppContext.getCtx())
    }

    private fun accounts(): Array<Account> = manager.getAccountsByType(AccountDefine.ACCOUNT_TYPE)

    private fun find(id: String?): Account? {
        if (id.isNullOrEmpty()) return null
        return accounts().firstOrNull { it.name == id }
    }

    /** The saved ids, most recently issued token first (or by name after toggleSort). */
    @JvmStatic
    fun getAccountList(): List<String> {
        val names = accounts().map { it.name }
        return if (NidPreferenceManager.load(PREF_SORT_BY_NAME, false)) {
            names.sortedBy { it.lowercase() }
        } else {
            names.sortedByDescending { getTokenCreatedTimeStamp(it) }
        }
    }

    @JvmStatic
    fun getAccountCount(): Int = accounts().size

    @JvmStatic
    fun getAccountListWithoutTarget(id: String?): List<String> = getAccountList().filter { it != id }

    @JvmStatic
    fun isSharedLoginId(id: String?): Boolean = find(id) != null

    /** Switches the list order between "most recent first" and "by name". */
    @JvmStatic
    fun toggleSort() {
        NidPreferenceManager.save(PREF_SORT_BY_NAME, !NidPreferenceManager.load(PREF_SORT_BY_NAME, false))
    }

    /** Another account may be saved (the limit is not reached). */
    @JvmStatic
    fun isAbleAddingSimpleLoginAccount(context: Context?): Boolean = getAccountCount() < MAX_ACCOUNT_COUNT

    /** An id already saved can always be saved again; a new one only below the limit. */
    @JvmStatic
    fun isAbleAddingSimpleLoginAccount(context: Context?, id: String?): Boolean {
        if (find(id) != null) return true
        return getAccountCount() < MAX_ACCOUNT_COUNT
    }

    /**
     * Saves id with its token and secret: a new account is added (unless the limit is reached), an
     * existing one gets the new token.
     */
    @JvmStatic
    fun setAccountOnManager(context: Context?, id: String?, token: String?, tokenSecret: String?): Boolean {
        if (id.isNullOrEmpty()) return false
        var account = find(id)
        if (account == null) {
            if (getAccountCount() >= MAX_ACCOUNT_COUNT) return false
            account = Account(id, AccountDefine.ACCOUNT_TYPE)
            if (!manager.addAccountExplicitly(account, null, null)) return false
        }
        manager.setAuthToken(account, AUTH_TOKEN_TYPE, token)
        manager.setUserData(account, KEY_TOKEN_SECRET, tokenSecret)
        manager.setUserData(account, KEY_TOKEN_CREATED, System.currentTimeMillis().toString())
        NidLog.d(TAG, "setAccountOnManager() id:$id")
        return true
    }

    @JvmStatic
    fun getToken(id: String?): String? = find(id)?.let { manager.peekAuthToken(it, AUTH_TOKEN_TYPE) }

    @JvmStatic
    fun getTokenSecret(id: String?): String? = find(id)?.let { manager.getUserData(it, KEY_TOKEN_SECRET) }

    @JvmStatic
    fun getTokenCreatedTimeStamp(id: String?): Long =
        find(id)?.let { manager.getUserData(it, KEY_TOKEN_CREATED)?.toLongOrNull() } ?: 0L

    @JvmStatic
    fun isValidToken(id: String?): Boolean = !getToken(id).isNullOrEmpty() && !getTokenSecret(id).isNullOrEmpty()

    /** The server refused the token: it is dropped, the account stays (a password login renews it). */
    @JvmStatic
    fun invalidateToken(id: String?) {
        val token = getToken(id) ?: return
        manager.invalidateAuthToken(AccountDefine.ACCOUNT_TYPE, token)
        find(id)?.let { manager.setAuthToken(it, AUTH_TOKEN_TYPE, null) }
    }

    /** The account SSO logs in with: the most recent one whose token is valid. */
    @JvmStatic
    fun getSSOAccountId(): String? = getAccountList().firstOrNull { isValidToken(it) }

    @JvmStatic
    fun hasConfidentId(): Boolean = accounts().any { manager.getUserData(it, KEY_HAS_CONFIDENT_ID) == "y" }

    /** Marks id's confident id; only for a saved account, and only while any account is saved. */
    @JvmStatic
    fun setHasConfidentId(context: Context?, id: String?, hasConfidentId: Boolean, confidentId: String?, hasAccount: Boolean) {
        if (!hasAccount) return
        val account = find(id) ?: return
        manager.setUserData(account, KEY_HAS_CONFIDENT_ID, if (hasConfidentId) "y" else "n")
        manager.setUserData(account, KEY_CONFIDENT_ID, confidentId)
    }

    /** Marks each listed saved id by its "y"/"n" value and records when the check ran. */
    @JvmStatic
    fun setHasConfidentId(context: Context?, map: Map<out String?, String?>) {
        val now = (System.currentTimeMillis() / 1000).toString()
        for ((id, value) in map) {
            val account = find(id) ?: continue
            manager.setUserData(account, KEY_HAS_CONFIDENT_ID, if (value == "y") "y" else "n")
            manager.setUserData(account, KEY_LAST_REQ_CHECK_CONFIDENT_ID, now)
        }
    }

    /** Seconds of the latest confident-id check recorded on the accounts, 0 when none. */
    @JvmStatic
    fun getLastReqCheckConfidentIdTimestamp(): Long =
        accounts().maxOfOrNull { manager.getUserData(it, KEY_LAST_REQ_CHECK_CONFIDENT_ID)?.toLongOrNull() ?: 0L } ?: 0L

    /** Removes a saved account at once. */
    @JvmStatic
    fun removeAccount(id: String?): Boolean {
        val account = find(id) ?: return false
        return manager.removeAccountExplicitly(account)
    }

    @JvmStatic
    fun removeAccount(activity: Activity?, id: String?, removeToken: Boolean): Boolean =
        removeAccount(activity, id, removeToken, null, null, null)

    /**
     * Removes a saved account through the AccountManager (which may ask the user) and reports the
     * outcome once, to the first callback as a Boolean. The second callback (the Bundle form of
     * the same result on older callers) is not called again.
     */
    @JvmStatic
    fun removeAccount(
        activity: Activity?,
        id: String?,
        removeToken: Boolean,
        callback: AccountManagerCallback<Boolean>?,
        bundleCallback: AccountManagerCallback<*>?,
        handler: Handler?,
    ): Boolean {
        val account = find(id) ?: return false
        if (removeToken) invalidateToken(id)
        manager.removeAccount(account, activity, { future ->
            callback?.run(BooleanFuture(future))
        }, handler)
        return true
    }

    /** The Boolean view of a removeAccount result. */
    private class BooleanFuture(private val future: AccountManagerFuture<Bundle>) : AccountManagerFuture<Boolean> {
        override fun cancel(mayInterruptIfRunning: Boolean) = future.cancel(mayInterruptIfRunning)
        override fun isCancelled() = future.isCancelled
        override fun isDone() = future.isDone
        override fun getResult(): Boolean = future.result.getBoolean(AccountManager.KEY_BOOLEAN_RESULT)
        override fun getResult(timeout: Long, unit: TimeUnit?): Boolean =
            future.getResult(timeout, unit).getBoolean(AccountManager.KEY_BOOLEAN_RESULT)
    }

    /** The package of the app that holds the authenticator for the account type, or null. */
    @JvmStatic
    fun getAuthenticatorPackageName(context: Context): String? =
        AccountManager.get(context).authenticatorTypes.firstOrNull { it.type == AccountDefine.ACCOUNT_TYPE }?.packageName

    /** The label of the authenticator app (its package name when it has none). */
    @JvmStatic
    fun getAuthenticatorAppName(context: Context): String {
        val pkg = getAuthenticatorPackageName(context) ?: context.packageName
        return runCatching {
            val pm = context.packageManager
            pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)).toString()
        }.getOrDefault(pkg)
    }

    /** Saved accounts may be used here: an authenticator for the account type is installed. */
    @JvmStatic
    fun isSimpleLoginVerified(context: Context): Boolean = getAuthenticatorPackageName(context) != null

    /** The authenticator app is installed on internal storage (accounts survive an SD card removal). */
    @JvmStatic
    fun isAnyAuthenticatorOnInternalMem(context: Context): Boolean {
        val pkg = getAuthenticatorPackageName(context) ?: return false
        return runCatching {
            context.packageManager.getApplicationInfo(pkg, 0).flags and ApplicationInfo.FLAG_EXTERNAL_STORAGE == 0
        }.getOrDefault(false)
    }
}

/*
 * Keeps login state in the shared preference store through NidPreferenceManager. The state covers
 * the last tried and successful IDs, one-time login numbers, RSA key parts, account and login
 * result info, certificate fields and signing fields. Each property keeps no value of its own: its
 * getter loads one key with a fixed default and its setter saves it. Composite values (otn,
 * accountInfo, loginResultInfo, loginResult) are spread over several keys on write and rebuilt key
 * by key on read. checkNeedMigration drives an upgrade: migration() uses a stored data version to
 * decide whether to copy an older per-app preference file into current storage, and afterwards the
 * version is moved to the latest value.
 */
package com.navercorp.nid.preference

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.Keep
import com.navercorp.nid.NidAppContext
import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.legacy.crypto.RSAKey
import com.navercorp.nid.legacy.util.DeviceUtil
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.log.SafetyStackTracer
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.NaverLoginSdk
import com.navercorp.nid.login.api.LoginType
import com.navercorp.nid.login.api.model.LoginFailType
import com.navercorp.nid.login.api.model.LoginResult
import com.navercorp.nid.login.api.model.LoginResultInfo
import com.navercorp.nid.login.domain.vo.NidLoginInfo
import com.navercorp.nid.login.domain.vo.NidUserInfo
import com.navercorp.nid.login.otn.OneTimeLoginNumber
import com.navercorp.nid.login.otn.OneTimeLoginNumberManager
import com.navercorp.nid.nelo.NidNelo
import com.navercorp.nid.nelo.NidNeloManager
import java.io.IOException

/**
 * The object holds only key constants, so every property access goes to NidPreferenceManager. Two
 * reads can differ if a write happened between them, and composite reads are not taken atomically.
 */
@SuppressLint("LongLogTag")
@Keep
internal object NidLoginPreferenceManager {
    /**
     * Tag used both for local logs and as the prefix of the messages sent to Nelo and
     * SafetyStackTracer.
     */
    private const val TAG = "NidLoginPreferenceManager"

    /**
     * The string values, not the constant names, are the keys actually persisted. Changing a value
     * leaves the data saved under the old key unread.
     */
    private const val UI_STAY_OTN_IN_CHECKED = "UI_STAY_OTN_IN_CHECKED"
    private const val TIME_GAP = "TIME_GAP"
    private const val KEY_SENDING_NOW = "KEY_SENDING_NOW"
    private const val KEY_SENDING_DONE = "KEY_SENDING_DONE"
    private const val FIDO_REG_CNT = "FIDO_REG_CNT"
    private const val PREF_DATA_VERSION = "PREF_DATA_VERSION"
    /**
     * Stored under the string shown here, which carries a UI_ prefix that the constant name lacks.
     */
    private const val LAST_TRY_SIMPLE_ID = "UI_LAST_TRY_SIMPLE_ID"
    private const val LAST_SUCCESS_SIMPLE_ID = "UI_LAST_SUCCESS_SIMPLE_ID"
    /**
     * Persisted as TRY_LOGIN_ID; the other TRY_ keys below follow the same pattern.
     */
    private const val LAST_TRY_LOGIN_ID = "TRY_LOGIN_ID"
    private const val LAST_TRY_LOGIN_TYPE = "TRY_LOGIN_TYPE"
    private const val LAST_LOGIN_FAILED = "TRY_LOGIN_FAIL"
    private const val LAST_REQ_CHECK_CONFIDENT_ID = "LAST_REQ_CHECK_CONFIDENT_ID"
    private const val LAST_REQ_REFRESH_TIME = "LAST_REQ_REFRESH_TIME"
    private const val LAST_LOGIN_SUCCESS_ID = "LAST_LOGIN_SUCCESS_ID"
    /**
     * File name of the older per-app SharedPreferences that migration() copies from and then
     * deletes.
     */
    private const val OLD_LOGIN_PREF_NAME_PER_APP = "NaverLoginPreferenceData"
    private const val NEED_SSO_LOGIN = "NEED_SSO_LOGIN"
    private const val LAST_LOGOUT_TIMESTAMP = "LAST_LOGOUT_TIMESTAMP"
    private const val LAST_LOGIN_SUCCESS_TIMESTAMP = "LAST_LOGIN_SUCCESS_TIMESTAMP"
    private const val OTP_IMEI_REGISTED = "OTP_IMEI_REGISTED"
    private const val LAST_ACCOUNT_BACKUP_TIME = "LAST_ACCOUNT_BACKUP_TIME"
    private const val RSAKEY_NAME = "RSAKEY_NAME"
    private const val RSAKEY_E_VALUE = "RSAKEY_E_VALUE"
    private const val RSAKEY_N_VALUE = "RSAKEY_N_VALUE"
    private const val RSAKEY_ISSUETIME = "RSAKEY_ISSUETIME"
    private const val OTN_STATUS = "OTN_STATUS"
    private const val OTN_NUMBER = "OTN_NUMBER"
    private const val OTN_EXPIRED_TIMESTAMP = "OTN_EXPIRED_TIMESTAMP"
    private const val OTN_MAX_EXPIRES_IN = "OTN_MAX_EXPIRES_IN"
    private const val OTN_ID = "OTN_ID"
    private const val OTN_DES = "OTN_DES"
    private const val OTN_ERROR_CODE = "OTN_ERROR_CODE"

    private const val ACCOUNT_INFO_RESULT_ID = "ACCOUNT_INFO_RESULT_ID"
    private const val ACCOUNT_INFO_EFFECTIVE_ID = "ACCOUNT_INFO_EFFECTIVE_ID"
    private const val ACCOUNT_INFO_NAVER_FULL_ID = "ACCOUNT_INFO_NAVER_FULL_ID"
    private const val ACCOUNT_INFO_IS_JUNIOR = "ACCOUNT_INFO_IS_JUNIOR"
    private const val ACCOUNT_INFO_IS_ADULT = "ACCOUNT_INFO_IS_ADULT"
    private const val ACCOUNT_INFO_IS_REAL_NAME = "ACCOUNT_INFO_IS_REAL_NAME"
    /**
     * The constant name has a double underscore, but the persisted key is the single-underscore
     * string.
     */
    private const val ACCOUNT_INFO__IS_NBP_TERMS = "ACCOUNT_INFO_IS_NBP_TERMS"
    private const val ACCOUNT_INFO_BIRTHDAY = "ACCOUNT_INFO_BIRTHDAY"
    private const val ACCOUNT_INFO_ME2DAY_ID = "ACCOUNT_INFO_ME2DAY_ID"
    private const val ACCOUNT_INFO_PRIVATE_SIGN = "ACCOUNT_INFO_PRIVATE_SIGN"
    private const val ACCOUNT_INFO_ID_TYPE = "ACCOUNT_INFO_ID_TYPE"
    private const val ACCOUNT_INFO_ID_NO = "ACCOUNT_INFO_ID_NO"

    private const val LOGIN_RESULT_INFO_RESULT_CODE = "LOGIN_RESULT_INFO_RESULT_CODE"
    private const val LOGIN_RESULT_INFO_SERVER_TIMESTAMP = "LOGIN_RESULT_INFO_SERVER_TIMESTAMP"
    private const val LOGIN_RESULT_INFO_DEVICE_TIMESTAMP = "LOGIN_RESULT_INFO_DEVICE_TIMESTAMP"

    /**
     * checkNeedMigration and migration() compare this with prefDataVersion. Any other stored
     * value, including the default 0 when nothing was saved, counts as needing migration.
     */
    private const val LATEST_PREFERENCE_DATA_VERSION = 530

    private const val NAVER_APP_FCM_DEVICE_TOKEN = "NAVER_APP_FCM_DEVICE_TOKEN"

    /**
     * Three certificate slots, N1 to N3, each with root cert, user cert, key alias, register count
     * and UUID. Only N3 also stores private and public key strings.
     */
    private const val NAVER_CERTIFICATE_N1_ROOT_CERT = "NAVER_CERTIFICATE_N1_ROOT_CERT"
    private const val NAVER_CERTIFICATE_N1_USER_CERT = "NAVER_CERTIFICATE_N1_USER_CERT"
    private const val NAVER_CERTIFICATE_N1_KEY_ALIAS = "NAVER_CERTIFICATE_N1_KEY_ALIAS"
    private const val NAVER_CERTIFICATE_N1_REGISTER_COUNT = "NAVER_CERTIFICATE_N1_REGISTER_COUNT"
    private const val NAVER_CERTIFICATE_N1_UUID = "NAVER_CERTIFICATE_N1_UUID"
    private const val NAVER_CERTIFICATE_N2_ROOT_CERT = "NAVER_CERTIFICATE_N2_ROOT_CERT"
    private const val NAVER_CERTIFICATE_N2_USER_CERT = "NAVER_CERTIFICATE_N2_USER_CERT"
    private const val NAVER_CERTIFICATE_N2_KEY_ALIAS = "NAVER_CERTIFICATE_N2_KEY_ALIAS"
    private const val NAVER_CERTIFICATE_N2_REGISTER_COUNT = "NAVER_CERTIFICATE_N2_REGISTER_COUNT"
    private const val NAVER_CERTIFICATE_N2_UUID = "NAVER_CERTIFICATE_N2_UUID"
    private const val NAVER_CERTIFICATE_N3_ROOT_CERT = "NAVER_CERTIFICATE_N3_ROOT_CERT"
    private const val NAVER_CERTIFICATE_N3_USER_CERT = "NAVER_CERTIFICATE_N3_USER_CERT"
    private const val NAVER_CERTIFICATE_N3_KEY_ALIAS = "NAVER_CERTIFICATE_N3_KEY_ALIAS"
    private const val NAVER_CERTIFICATE_N3_REGISTER_COUNT = "NAVER_CERTIFICATE_N3_REGISTER_COUNT"
    private const val NAVER_CERTIFICATE_N3_UUID = "NAVER_CERTIFICATE_N3_UUID"
    private const val NAVER_CERTIFICATE_N3_PRIVATE_KEY = "NAVER_CERTIFICATE_N3_PRIVATE_KEY"
    private const val NAVER_CERTIFICATE_N3_PUBLIC_KEY = "NAVER_CERTIFICATE_N3_PUBLIC_KEY"

    // naver sign
    private const val NAVER_SIGN_UUID = "NAVER_SIGN_UUID"
    private const val NAVER_SIGN_KEYGUARD_ID = "NAVER_SIGN_KEYGUARD_ID"
    private const val NAVER_SIGN_BIOMETRIC_ID = "NAVER_SIGN_BIOMETRIC_ID"
    private const val NAVER_SIGN_REGISTER_COUNT = "NAVER_SIGN_REGISTER_COUNT"
    private const val NAVER_SIGN_SIGNING_COUNT = "NAVER_SIGN_SIGNING_COUNT"

    /**
     * Runs migration() and then the version check, then calls the callback. onFinish is reached
     * only if migration() returns normally.
     */
    fun checkNeedMigration(callback: NaverLoginSdk.MigrationCallback?) {
        // Every call is logged locally. The webtoonApp service code additionally sends monitoring
        // lines to Nelo, here and below.
        NidLog.d(TAG, "called checkNeedMigration()")

        if (NaverLoginSdk.serviceCode == "webtoonApp") {
            NidNelo.log("WebToonMonitoring::called checkNeedMigration()")
        }
        // migration() reads the stored version itself, so it runs before the version is updated.
        migration()

        // A failure while reading or writing the version is swallowed here, so the callback is
        // still called.
        runCatching {
            // Reads the version again after migration(). On a first run with nothing stored, 0 !=
            // 530 gives true.
            val needMigration = prefDataVersion != LATEST_PREFERENCE_DATA_VERSION
            if (NaverLoginSdk.serviceCode == "webtoonApp") {
                NidNelo.log("WebToonMonitoring::checkNeedMigration() | need migration? : $needMigration")
            }

            if (needMigration) {
                // The version is written only when preferences are enabled. Otherwise it stays
                // unchanged and the next call sees needMigration true and runs the copy path
                // again.
                if (NidPreferenceManager.isPreferencesEnabled()) {
                    prefDataVersion = LATEST_PREFERENCE_DATA_VERSION
                }
            }
        }

        // A null callback simply skips notification. The callback runs on the calling thread after
        // all migration work has finished.
        callback?.onFinish()
    }

    /**
     * Decides whether an upgrade is needed and, if so, copies the old per-app file into current
     * storage. On its first attempt, the version read falls back to AES storage when it throws.
     * The composite objects are copied first, then each raw entry. The old file is deleted once
     * the copy has been attempted. NidPreferenceManager.migration() runs at the end of every call,
     * whether or not anything was copied.
     */
    private fun migration() {
        // If the old file does not exist, Android returns an empty preferences object. Its all map
        // is then empty and the copy branch is skipped.
        val oldPref = NidAppContext.getCtx().getSharedPreferences(OLD_LOGIN_PREF_NAME_PER_APP, Context.MODE_PRIVATE)

        var needMigration = kotlin.runCatching {
            prefDataVersion != LATEST_PREFERENCE_DATA_VERSION
        }.getOrElse { e ->
            // Retry reading the version after switching the preference storage to AES.
            NidPreferenceManager.switchPreferenceToAES()
            // This second read is not guarded. If it throws too, the exception leaves migration()
            // and checkNeedMigration never reaches onFinish.
            val result = prefDataVersion != LATEST_PREFERENCE_DATA_VERSION
            // An IOException is reported with the exception attached; any other throwable is
            // reported only as text in the message.
            if (e is IOException) {
                NidNeloManager.request(NidAppContext.getCtx(), "$TAG::migration()| NidEncryptedSharedPreferences init failed", e)
            } else {
                NidNeloManager.request(NidAppContext.getCtx(), "$TAG::migration() | $e", null)
            }
            result
        }

        // Only an old file that holds entries is copied, so current data is never overwritten with
        // empty values.
        if (needMigration && oldPref.all.isNotEmpty()) {
            runCatching {
                // The composites are read through LoginPreferenceManager from the given context.
                // They are written through this object's setters, which split them into the
                // individual keys.
                val lp = LoginPreferenceManager(NidAppContext.getCtx())

                accountInfo = lp.accountInfo
                loginResultInfo = lp.loginResultInfo
                // Assigned through the otn setter directly, not saveOtn, so the number is stored
                // even when it is not valid.
                otn = lp.getOTN()

                // Raw entries are copied after the composites. An old key with the same name as
                // one written above overwrites that value.
                for (entry in oldPref.all) {
                    val k = entry.key
                    val v = entry.value

                    // Copy each old value, retrying up to three times until it reads back equal.
                    for (i in 0 until 3) {
                        set(k, v)
                        val resultValue = get(k, v)

                        // A null old value never satisfies this check, so it is saved three times.
                        // For an Int entry, get() loads with default 0 and compares the result
                        // with the original Int.
                        if (v != null && v == resultValue) {
                            break
                        }
                    }
                }
            }.onFailure { e ->
                SafetyStackTracer.request(NidAppContext.getCtx(), "$TAG::migration() | $e")
            }
            NidAppContext.getCtx().deleteSharedPreferences(OLD_LOGIN_PREF_NAME_PER_APP)
        }

        // Runs on every call, so NidPreferenceManager gets its own upgrade step even when this
        // object found nothing to copy.
        NidPreferenceManager.migration()
    }

    /**
     * Dispatches on the runtime type of o to the matching typed save overload. Null is saved
     * through the String overload. Any other type is only logged and nothing is written.
     */
    private fun set(key: String, o: Any?) {
        when (o) {
            null -> NidPreferenceManager.save(key, null as String?)

            is String -> NidPreferenceManager.save(key, o)

            is Int -> NidPreferenceManager.save(key, o)

            is Long -> NidPreferenceManager.save(key, o)

            is Float -> NidPreferenceManager.save(key, o)

            is Boolean -> NidPreferenceManager.save(key, o)

            else -> NidLog.d(TAG, "Preferences Set() fail | key:$key")
        }
    }

    /**
     * Reads a key back using the type of the sample value def, not the stored type. Int uses
     * default 0, Long 0L, Boolean false, Float 0f, and null or String use "". Other types return
     * null without reading. Example: def = 5 calls load(key, 0) and returns the stored Int or 0.
     */
    private fun get(key: String, def: Any?): Any? {
        return kotlin.run {
            when (def) {
                is Int -> NidPreferenceManager.load(key, 0)
                is Long -> NidPreferenceManager.load(key, 0L)
                null,
                is String,
                -> NidPreferenceManager.load(key, "")

                is Boolean -> NidPreferenceManager.load(key, false)

                is Float -> NidPreferenceManager.load(key, 0f)

                else -> null
            }
        }
    }

    /**
     * Defaults to true when the key has never been saved.
     */
    var uiStayOtnInChecked: Boolean
        get() {
            val defaultValue = true
            return NidPreferenceManager.load(UI_STAY_OTN_IN_CHECKED, defaultValue)
        }
        set(uiStayOtnInChecked) {
            NidPreferenceManager.save(UI_STAY_OTN_IN_CHECKED, uiStayOtnInChecked)
        }

    /**
     * Defaults to 0 when unset.
     */
    var timeGap: Long
        get() {
            return NidPreferenceManager.load(TIME_GAP, 0L)
        }
        set(timeGap) {
            NidPreferenceManager.save(TIME_GAP, timeGap)
        }

    /**
     * A null assignment is stored as an empty string, so the stored value never holds null for
     * this key. keySendingDone below behaves the same way.
     */
    var keySendingNow: String?
        get() = NidPreferenceManager.load(KEY_SENDING_NOW, "")
        set(keySendingNow) {
            NidPreferenceManager.save(KEY_SENDING_NOW, keySendingNow ?: "")
        }

    var keySendingDone: String?
        get() = NidPreferenceManager.load(KEY_SENDING_DONE, "")
        set(keySendingDone) {
            NidPreferenceManager.save(KEY_SENDING_DONE, keySendingDone ?: "")
        }

    /**
     * Registration counter; defaults to 0 when unset.
     */
    var fidoRegCnt: Int
        get() {
            val defaultValue = 0
            return NidPreferenceManager.load(FIDO_REG_CNT, defaultValue)
        }
        set(fidoRegCnt) {
            NidPreferenceManager.save(FIDO_REG_CNT, fidoRegCnt)
        }

    /**
     * Stored data version, 0 when unset. migration() wraps its first read in runCatching and
     * treats a throw from this getter as a cue to switch storage to AES.
     */
    var prefDataVersion: Int
        get() {
            return NidPreferenceManager.load(PREF_DATA_VERSION, 0)
        }
        set(prefDataVersion) {
            NidPreferenceManager.save(PREF_DATA_VERSION, prefDataVersion)
        }

    /**
     * Unlike keySendingNow, this setter passes null straight to save, and so do the other plain
     * string setters below.
     */
    var lastTrySimpleId: String?
        get() = NidPreferenceManager.load(LAST_TRY_SIMPLE_ID, "")
        set(simpleId) {
            NidPreferenceManager.save(LAST_TRY_SIMPLE_ID, simpleId)
        }

    var lastSuccessSimpleId: String?
        get() = NidPreferenceManager.load(LAST_SUCCESS_SIMPLE_ID, "")
        set(simpleId) {
            NidPreferenceManager.save(LAST_SUCCESS_SIMPLE_ID, simpleId)
        }

    var lastTryLoginId: String?
        get() = NidPreferenceManager.load(LAST_TRY_LOGIN_ID, "")
        set(tryingLoginId) {
            NidPreferenceManager.save(LAST_TRY_LOGIN_ID, tryingLoginId)
        }

    /**
     * Stored as the type's value string and parsed back with LoginType.fromString. An unset key is
     * parsed from "".
     */
    var lastTryLoginType: LoginType
        get() {
            return LoginType.fromString(NidPreferenceManager.load(LAST_TRY_LOGIN_TYPE, ""))
        }
        set(tryingLoginType) {
            NidPreferenceManager.save(LAST_TRY_LOGIN_TYPE, tryingLoginType.value)
        }

    /**
     * Does not delete the OTN keys. It overwrites each of them with the fields of a fresh
     * OneTimeLoginNumber, including its stat name.
     */
    fun removeOtn() {
        otn = OneTimeLoginNumber()
    }

    /**
     * An invalid number is ignored and the previously stored OTN stays in place.
     */
    fun saveOtn(oneTimeLoginNumber: OneTimeLoginNumber) {
        if (!oneTimeLoginNumber.isValid()) {
            return
        }

        otn = oneTimeLoginNumber
    }

    /**
     * Rebuilt from seven keys. The other six keys are read only when OTN_STATUS holds a non-empty
     * string. Otherwise a default OneTimeLoginNumber is returned.
     */
    var otn: OneTimeLoginNumber
        get() {
            // Loaded with a null default only to test whether a status was ever saved.
            val otnStatus = NidPreferenceManager.load(OTN_STATUS, null as String?)
            val oneTimeLoginNumber = OneTimeLoginNumber()

            if (!otnStatus.isNullOrEmpty()) {
                // The setter stores stat.name, and here the stored string is passed to
                // OneTimeNumberResponseStat.fromValue.
                oneTimeLoginNumber.stat = OneTimeLoginNumberManager.OneTimeNumberResponseStat.fromValue(NidPreferenceManager.load(OTN_STATUS, ""))
                oneTimeLoginNumber.number = NidPreferenceManager.load(OTN_NUMBER, "")
                // A missing timestamp defaults to the current time in seconds. For example,
                // currentTimeMillis 1,000,000 gives 1000.
                oneTimeLoginNumber.expiredTimestamp = NidPreferenceManager.load(OTN_EXPIRED_TIMESTAMP, System.currentTimeMillis() / 1000)
                // The other fallbacks are 33 for maxExpiresIn and -1 for errorCode.
                oneTimeLoginNumber.maxExpiresIn = NidPreferenceManager.load(OTN_MAX_EXPIRES_IN, 33L)
                oneTimeLoginNumber.otnId = NidPreferenceManager.load(OTN_ID, "")
                oneTimeLoginNumber.desc = NidPreferenceManager.load(OTN_DES, "")
                oneTimeLoginNumber.errorCode = NidPreferenceManager.load(OTN_ERROR_CODE, -1)
            }

            return oneTimeLoginNumber
        }
        set(value) {
            NidPreferenceManager.save(OTN_STATUS, value.stat.name)
            NidPreferenceManager.save(OTN_NUMBER, value.number)
            NidPreferenceManager.save(OTN_EXPIRED_TIMESTAMP, value.expiredTimestamp)
            NidPreferenceManager.save(OTN_MAX_EXPIRES_IN, value.maxExpiresIn)
            NidPreferenceManager.save(OTN_ID, value.otnId)
            NidPreferenceManager.save(OTN_DES, value.desc)
            NidPreferenceManager.save(OTN_ERROR_CODE, value.errorCode)
        }

    /**
     * With a null ID, the method returns early and neither the ID nor the type is saved.
     */
    fun setLastLoginData(naverFullId: String?, type: LoginType) {
        if (naverFullId == null) return

        lastTryLoginId = naverFullId
        lastTryLoginType = type
    }

    /**
     * The stored string is matched case-insensitively against each LoginFailType value. Any
     * unmatched, empty or null string yields NONE. For example, "abc" with no matching value
     * returns NONE.
     */
    var lastLoginFailed: LoginFailType
        get() {
            val result = NidPreferenceManager.load(LAST_LOGIN_FAILED, "")
            if (result != null) {
                for (loginFailType in LoginFailType.values()) {
                    if (result.equals(loginFailType.value, ignoreCase = true)) {
                        return loginFailType
                    }
                }
            }
            return LoginFailType.NONE
        }
        set(type) {
            NidPreferenceManager.save(LAST_LOGIN_FAILED, type.value)
        }

    /**
     * The getter returns the later of NidAccountManager's timestamp and the local one, and ignores
     * the local value when it is 0. Account 100 with local 150 gives 150; account 200 with local
     * 150 gives 200. The setter writes only the local key.
     */
    var lastReqCheckConfidentId: Long
        get() {
            var result = NidAccountManager.getLastReqCheckConfidentIdTimestamp()
            val lastReqCheckConfidentId = NidPreferenceManager.load(LAST_REQ_CHECK_CONFIDENT_ID, 0L)
            if (lastReqCheckConfidentId != 0L && result <= lastReqCheckConfidentId) {
                result = lastReqCheckConfidentId
            }
            return result
        }
        set(lastReqCheckConfidentId) {
            NidPreferenceManager.save(LAST_REQ_CHECK_CONFIDENT_ID, lastReqCheckConfidentId)
        }

    /**
     * Defaults to 0 when unset.
     */
    var lastReqRefreshTime: Long
        get() = NidPreferenceManager.load(LAST_REQ_REFRESH_TIME, 0L)
        set(lastReqRefreshTime) {
            NidPreferenceManager.save(LAST_REQ_REFRESH_TIME, lastReqRefreshTime)
        }

    var lastLoginSuccessId: String?
        get() = NidPreferenceManager.load(LAST_LOGIN_SUCCESS_ID, "")
        set(lastLoginSuccessId) {
            NidPreferenceManager.save(LAST_LOGIN_SUCCESS_ID, lastLoginSuccessId)
        }

    /**
     * Defaults to true when the key has never been saved.
     */
    var needSSOLogin: Boolean
        get() {
            val defaultValue = true
            return NidPreferenceManager.load(NEED_SSO_LOGIN, defaultValue)
        }
        set(needSSOLogin) {
            NidPreferenceManager.save(NEED_SSO_LOGIN, needSSOLogin)
        }

    /**
     * This and the two timestamp properties below default to 0L when unset.
     */
    var lastLogoutTimestamp: Long
        get() {
            val defaultValue = 0L
            return NidPreferenceManager.load(LAST_LOGOUT_TIMESTAMP, defaultValue)
        }
        set(lastLogoutTimestamp) {
            NidPreferenceManager.save(LAST_LOGOUT_TIMESTAMP, lastLogoutTimestamp)
        }

    var lastLoginSuccessTimestamp: Long
        get() {
            val defaultValue = 0L
            return NidPreferenceManager.load(LAST_LOGIN_SUCCESS_TIMESTAMP, defaultValue)
        }
        set(lastLoginSuccessTimestamp) {
            NidPreferenceManager.save(LAST_LOGIN_SUCCESS_TIMESTAMP, lastLoginSuccessTimestamp)
        }

    var lastAccountBackupTime: Long
        get() {
            val defaultValue = 0L
            return NidPreferenceManager.load(LAST_ACCOUNT_BACKUP_TIME, defaultValue)
        }
        set(lastAccountBackupTime) {
            NidPreferenceManager.save(LAST_ACCOUNT_BACKUP_TIME, lastAccountBackupTime)
        }

    /**
     * Stored as a string; defaults to "" when unset.
     */
    var otpImeiRegisted: String?
        get() = NidPreferenceManager.load(OTP_IMEI_REGISTED, "")
        set(otpImeiRegisted) {
            NidPreferenceManager.save(OTP_IMEI_REGISTED, otpImeiRegisted)
        }

    /**
     * Null key parts are stored as empty strings and the issue time is stored as given, using four
     * separate saves.
     */
    fun setRSAKey(keyName: String?, eValue: String?, nValue: String?, issueTime: Long) {
        rsaKeyName = keyName ?: ""
        rsaKeyEValue = eValue ?: ""
        rsaKeyNValue = nValue ?: ""
        rsaKeyIssueTime = issueTime
    }

    /**
     * Built from the three stored strings only; the issue time is not passed. Parts that were
     * never saved come through as "".
     */
    fun getRSAKey(): RSAKey = RSAKey(NidAppContext.getCtx(), rsaKeyName, rsaKeyEValue, rsaKeyNValue)

    var rsaKeyName: String?
        get() = NidPreferenceManager.load(RSAKEY_NAME, "")
        set(rsaKeyName) {
            NidPreferenceManager.save(RSAKEY_NAME, rsaKeyName)
        }

    var rsaKeyEValue: String?
        get() = NidPreferenceManager.load(RSAKEY_E_VALUE, "")
        set(rsaKeyEValue) {
            NidPreferenceManager.save(RSAKEY_E_VALUE, rsaKeyEValue)
        }

    var rsaKeyNValue: String?
        get() = NidPreferenceManager.load(RSAKEY_N_VALUE, "")
        set(rsaKeyNValue) {
            NidPreferenceManager.save(RSAKEY_N_VALUE, rsaKeyNValue)
        }

    var rsaKeyIssueTime: Long
        get() = NidPreferenceManager.load(RSAKEY_ISSUETIME, 0L)
        set(rsaKeyIssueTime) {
            NidPreferenceManager.save(RSAKEY_ISSUETIME, rsaKeyIssueTime)
        }

    /**
     * Each accountInfo property maps one field of LoginResult.AccountInfo to its own key. Strings
     * default to "" and booleans to false.
     */
    var accountInfoResultId: String?
        // ############################################## AccountInfo ############################################################
        get() = NidPreferenceManager.load(ACCOUNT_INFO_RESULT_ID, "")
        set(value) { NidPreferenceManager.save(ACCOUNT_INFO_RESULT_ID, value) }
    var accountInfoEffectiveId: String?
        get() = NidPreferenceManager.load(ACCOUNT_INFO_EFFECTIVE_ID, "")
        set(value) { NidPreferenceManager.save(ACCOUNT_INFO_EFFECTIVE_ID, value) }
    var accountInfoNaverFullId: String?
        get() = NidPreferenceManager.load(ACCOUNT_INFO_NAVER_FULL_ID, "")
        set(value) { NidPreferenceManager.save(ACCOUNT_INFO_NAVER_FULL_ID, value) }
    var accountInfoIsJunior: Boolean
        get() = NidPreferenceManager.load(ACCOUNT_INFO_IS_JUNIOR, false)
        set(value) { NidPreferenceManager.save(ACCOUNT_INFO_IS_JUNIOR, value) }
    var accountInfoIsAdult: Boolean
        get() = NidPreferenceManager.load(ACCOUNT_INFO_IS_ADULT, false)
        set(value) { NidPreferenceManager.save(ACCOUNT_INFO_IS_ADULT, value) }
    var accountInfoIsRealName: Boolean
        get() = NidPreferenceManager.load(ACCOUNT_INFO_IS_REAL_NAME, false)
        set(value) { NidPreferenceManager.save(ACCOUNT_INFO_IS_REAL_NAME, value) }
    var accountInfoIsNbpTerms: Boolean
        get() = NidPreferenceManager.load(ACCOUNT_INFO__IS_NBP_TERMS, false)
        set(value) { NidPreferenceManager.save(ACCOUNT_INFO__IS_NBP_TERMS, value) }
    var accountInfoBirthday: String?
        get() = NidPreferenceManager.load(ACCOUNT_INFO_BIRTHDAY, "")
        set(value) { NidPreferenceManager.save(ACCOUNT_INFO_BIRTHDAY, value) }
    var accountInfoMe2dayId: String?
        get() = NidPreferenceManager.load(ACCOUNT_INFO_ME2DAY_ID, "")
        set(value) { NidPreferenceManager.save(ACCOUNT_INFO_ME2DAY_ID, value) }
    var accountInfoPrivateSign: String?
        get() = NidPreferenceManager.load(ACCOUNT_INFO_PRIVATE_SIGN, "")
        set(value) { NidPreferenceManager.save(ACCOUNT_INFO_PRIVATE_SIGN, value) }
    var accountInfoIdType: String?
        get() = NidPreferenceManager.load(ACCOUNT_INFO_ID_TYPE, "")
        set(value) { NidPreferenceManager.save(ACCOUNT_INFO_ID_TYPE, value) }
    /**
     * This is the only getter here that catches any Throwable from load. On failure it returns ""
     * instead of propagating.
     */
    var accountInfoIdNo: String?
        get() {
            var idNo = ""
            try {
                idNo = NidPreferenceManager.load(ACCOUNT_INFO_ID_NO, "")
            } catch (ignore: Throwable) {
                // ignore
            }

            return idNo
        }
        set(value) { NidPreferenceManager.save(ACCOUNT_INFO_ID_NO, value) }

    /**
     * The three LoginResultInfo fields are stored as strings, including the result code, which
     * holds an enum name.
     */
    var loginResultInfoResultCode: String?
        // ############################################## LoginResultInfo ############################################################
        get() = NidPreferenceManager.load(LOGIN_RESULT_INFO_RESULT_CODE, "")
        set(value) { NidPreferenceManager.save(LOGIN_RESULT_INFO_RESULT_CODE, value) }
    var loginResultInfoServerTimestamp: String?
        get() = NidPreferenceManager.load(LOGIN_RESULT_INFO_SERVER_TIMESTAMP, "")
        set(value) { NidPreferenceManager.save(LOGIN_RESULT_INFO_SERVER_TIMESTAMP, value) }
    var loginResultInfoDeviceTimestamp: String?
        get() = NidPreferenceManager.load(LOGIN_RESULT_INFO_DEVICE_TIMESTAMP, "")
        set(value) { NidPreferenceManager.save(LOGIN_RESULT_INFO_DEVICE_TIMESTAMP, value) }

    /**
     * Composed from accountInfo and loginResultInfo. Reading performs fifteen separate loads, and
     * writing saves the same fifteen keys.
     */
    var loginResult: LoginResult
        get() {
            val result = LoginResult()
            result.mAccountInfo = accountInfo
            result.mLoginResultInfo = loginResultInfo
            return result
        }
        set(res) {
            accountInfo = res.mAccountInfo
            loginResultInfo = res.mLoginResultInfo
        }

    /**
     * Writes the same fifteen keys as the accountInfo and loginResultInfo setters, but takes its
     * values from the domain value objects. The code's enum name is stored, which the
     * loginResultInfo getter later passes to LoginResultType.fromString.
     */
    fun setNidLoginResult(userInfo: NidUserInfo, loginInfo: NidLoginInfo) {
        accountInfoResultId = userInfo.id
        accountInfoEffectiveId = userInfo.effectiveId
        accountInfoNaverFullId = userInfo.naverFullId
        accountInfoIsJunior = userInfo.isJunior
        accountInfoIsAdult = userInfo.isAdult
        accountInfoIsRealName = userInfo.isRealName
        accountInfoIsNbpTerms = userInfo.isNbpTerms
        accountInfoBirthday = userInfo.birthday
        accountInfoMe2dayId = userInfo.me2DayId
        accountInfoPrivateSign = userInfo.privateSign
        accountInfoIdType = userInfo.idType
        accountInfoIdNo = userInfo.idNo

        loginResultInfoResultCode = loginInfo.code.name
        loginResultInfoServerTimestamp = loginInfo.serverTimestamp
        loginResultInfoDeviceTimestamp = loginInfo.deviceTimestamp
    }

    /**
     * The getter takes the AccountInfo instance of a fresh LoginResult and fills its twelve
     * fields, each from a separate key.
     */
    var accountInfo: LoginResult.AccountInfo
        get() {
            val info = LoginResult().mAccountInfo
            info.resultId = accountInfoResultId
            info.mEffectiveId = accountInfoEffectiveId
            info.mNaverFullId = accountInfoNaverFullId
            info.mIsJunior = accountInfoIsJunior
            info.mIsAdult = accountInfoIsAdult
            info.mIsRealname = accountInfoIsRealName
            info.isNbpTerms = accountInfoIsNbpTerms
            info.mBirthday = accountInfoBirthday
            info.me2DayId = accountInfoMe2dayId
            info.mPrivateSign = accountInfoPrivateSign
            info.mIdType = accountInfoIdType
            info.mIdNo = accountInfoIdNo

            return info
        }
        set(value) {
            accountInfoResultId = value.resultId
            accountInfoEffectiveId = value.mEffectiveId
            accountInfoNaverFullId = value.mNaverFullId
            accountInfoIsJunior = value.mIsJunior
            accountInfoIsAdult = value.mIsAdult
            accountInfoIsRealName = value.mIsRealname
            accountInfoIsNbpTerms = value.isNbpTerms
            accountInfoBirthday = value.mBirthday
            accountInfoMe2dayId = value.me2DayId
            accountInfoPrivateSign = value.mPrivateSign
            accountInfoIdType = value.mIdType
            accountInfoIdNo = value.mIdNo
        }

    /**
     * The result code round-trips as its enum name: the setter saves mResultCode.name, and the
     * getter parses it with LoginResultType.fromString.
     */
    var loginResultInfo: LoginResultInfo
        get() {
            val info = LoginResultInfo()
            info.mResultCode = LoginResult.LoginResultType.fromString(loginResultInfoResultCode)
            info.mServerTimestamp = loginResultInfoServerTimestamp
            info.mDeviceTimestamp = loginResultInfoDeviceTimestamp

            return info
        }
        set(value) {
            loginResultInfoResultCode = value.mResultCode.name
            loginResultInfoServerTimestamp = value.mServerTimestamp
            loginResultInfoDeviceTimestamp = value.mDeviceTimestamp
        }

    /**
     * A null or empty token is reported to Nelo together with the current idNo and the unique
     * device ID, then stored as "". Any other token is stored as given.
     */
    var naverAppFcmDeviceToken: String?
        get() = NidPreferenceManager.load(NAVER_APP_FCM_DEVICE_TOKEN, "")
        set(pushToken) {
            if (pushToken.isNullOrEmpty()) {
                val ctx = NidAppContext.getCtx()
                NidNeloManager.request(
                    ctx,
                    "LoginPreferenceManager::setFcmDeviceToken()- pushToken is null. " +
                        "idNo : ${NidLoginManager.idNo}deviceId : ${DeviceUtil.getUniqueDeviceId(ctx)}",
                    null,
                )
                NidPreferenceManager.save(NAVER_APP_FCM_DEVICE_TOKEN, "")
            } else {
                NidPreferenceManager.save(NAVER_APP_FCM_DEVICE_TOKEN, pushToken)
            }
        }

    /**
     * N1 certificate slot: string fields default to "" and the register count to 0.
     */
    var naverCertificateN1RootCert: String?
        get() = NidPreferenceManager.load(NAVER_CERTIFICATE_N1_ROOT_CERT, "")
        set(value) { NidPreferenceManager.save(NAVER_CERTIFICATE_N1_ROOT_CERT, value) }
    var naverCertificateN1UserCert: String?
        get() = NidPreferenceManager.load(NAVER_CERTIFICATE_N1_USER_CERT, "")
        set(value) { NidPreferenceManager.save(NAVER_CERTIFICATE_N1_USER_CERT, value) }
    var naverCertificateN1KeyAlias: String?
        get() = NidPreferenceManager.load(NAVER_CERTIFICATE_N1_KEY_ALIAS, "")
        set(value) { NidPreferenceManager.save(NAVER_CERTIFICATE_N1_KEY_ALIAS, value) }
    var naverCertificateN1RegisterCount: Int
        get() = NidPreferenceManager.load(NAVER_CERTIFICATE_N1_REGISTER_COUNT, 0)
        set(value) { NidPreferenceManager.save(NAVER_CERTIFICATE_N1_REGISTER_COUNT, value) }
    var naverCertificateN1Uuid: String?
        get() = NidPreferenceManager.load(NAVER_CERTIFICATE_N1_UUID, "")
        set(value) { NidPreferenceManager.save(NAVER_CERTIFICATE_N1_UUID, value) }

    /**
     * N2 certificate slot, with the same keys and defaults as N1.
     */
    var naverCertificateN2RootCert: String?
        get() = NidPreferenceManager.load(NAVER_CERTIFICATE_N2_ROOT_CERT, "")
        set(value) { NidPreferenceManager.save(NAVER_CERTIFICATE_N2_ROOT_CERT, value) }
    var naverCertificateN2UserCert: String?
        get() = NidPreferenceManager.load(NAVER_CERTIFICATE_N2_USER_CERT, "")
        set(value) { NidPreferenceManager.save(NAVER_CERTIFICATE_N2_USER_CERT, value) }
    var naverCertificateN2KeyAlias: String?
        get() = NidPreferenceManager.load(NAVER_CERTIFICATE_N2_KEY_ALIAS, "")
        set(value) { NidPreferenceManager.save(NAVER_CERTIFICATE_N2_KEY_ALIAS, value) }
    var naverCertificateN2RegisterCount: Int
        get() = NidPreferenceManager.load(NAVER_CERTIFICATE_N2_REGISTER_COUNT, 0)
        set(value) { NidPreferenceManager.save(NAVER_CERTIFICATE_N2_REGISTER_COUNT, value) }
    var naverCertificateN2Uuid: String?
        get() = NidPreferenceManager.load(NAVER_CERTIFICATE_N2_UUID, "")
        set(value) { NidPreferenceManager.save(NAVER_CERTIFICATE_N2_UUID, value) }

    /**
     * N3 certificate slot: the N1 fields plus stored private and public key strings.
     */
    var naverCertificateN3RootCert: String?
        get() = NidPreferenceManager.load(NAVER_CERTIFICATE_N3_ROOT_CERT, "")
        set(value) { NidPreferenceManager.save(NAVER_CERTIFICATE_N3_ROOT_CERT, value) }
    var naverCertificateN3UserCert: String?
        get() = NidPreferenceManager.load(NAVER_CERTIFICATE_N3_USER_CERT, "")
        set(value) { NidPreferenceManager.save(NAVER_CERTIFICATE_N3_USER_CERT, value) }
    var naverCertificateN3KeyAlias: String?
        get() = NidPreferenceManager.load(NAVER_CERTIFICATE_N3_KEY_ALIAS, "")
        set(value) { NidPreferenceManager.save(NAVER_CERTIFICATE_N3_KEY_ALIAS, value) }
    var naverCertificateN3RegisterCount: Int
        get() = NidPreferenceManager.load(NAVER_CERTIFICATE_N3_REGISTER_COUNT, 0)
        set(value) { NidPreferenceManager.save(NAVER_CERTIFICATE_N3_REGISTER_COUNT, value) }
    var naverCertificateN3Uuid: String?
        get() = NidPreferenceManager.load(NAVER_CERTIFICATE_N3_UUID, "")
        set(value) { NidPreferenceManager.save(NAVER_CERTIFICATE_N3_UUID, value) }
    var naverCertificateN3PrivateKey: String?
        get() = NidPreferenceManager.load(NAVER_CERTIFICATE_N3_PRIVATE_KEY, "")
        set(value) { NidPreferenceManager.save(NAVER_CERTIFICATE_N3_PRIVATE_KEY, value) }
    var naverCertificateN3PublicKey: String?
        get() = NidPreferenceManager.load(NAVER_CERTIFICATE_N3_PUBLIC_KEY, "")
        set(value) { NidPreferenceManager.save(NAVER_CERTIFICATE_N3_PUBLIC_KEY, value) }

    /**
     * Signing registration data: strings default to "", and the register and signing counts
     * default to 0.
     */
    var naverSignUuid: String?
        get() = NidPreferenceManager.load(NAVER_SIGN_UUID, "")
        set(value) { NidPreferenceManager.save(NAVER_SIGN_UUID, value) }
    var naverSignKeyguardId: String?
        get() = NidPreferenceManager.load(NAVER_SIGN_KEYGUARD_ID, "")
        set(value) { NidPreferenceManager.save(NAVER_SIGN_KEYGUARD_ID, value) }
    var naverSignBiometricId: String?
        get() = NidPreferenceManager.load(NAVER_SIGN_BIOMETRIC_ID, "")
        set(value) { NidPreferenceManager.save(NAVER_SIGN_BIOMETRIC_ID, value) }
    var naverSignRegisterCount: Int
        get() = NidPreferenceManager.load(NAVER_SIGN_REGISTER_COUNT, 0)
        set(value) { NidPreferenceManager.save(NAVER_SIGN_REGISTER_COUNT, value) }
    var naverSignSigningCount: Int
        get() = NidPreferenceManager.load(NAVER_SIGN_SIGNING_COUNT, 0)
        set(value) { NidPreferenceManager.save(NAVER_SIGN_SIGNING_COUNT, value) }
}

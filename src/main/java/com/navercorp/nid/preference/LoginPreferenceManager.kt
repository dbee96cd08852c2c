/*
 * Reads the earlier preference file into the current model types: the two properties build new
 * objects on each access, and getOTN fills a OneTimeLoginNumber. All reads go through pref.all
 * with a safe cast, so a missing key, or one stored under another type, gives null or false
 * instead of throwing.
 */
package com.navercorp.nid.preference

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.Keep
import com.navercorp.nid.login.api.model.LoginResult
import com.navercorp.nid.login.api.model.LoginResultInfo
import com.navercorp.nid.login.otn.OneTimeLoginNumber
import com.navercorp.nid.login.otn.OneTimeLoginNumberManager

/**
 * The earlier, per-app preference file ("NaverLoginPreferenceData"). It is only read: the
 * migration in NidLoginPreferenceManager copies its values (same key names) into the current
 * store and then deletes the file.
 */
@Keep
class LoginPreferenceManager(context: Context) {
    private val pref: SharedPreferences =
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    private fun str(key: String): String? = pref.all[key] as? String

    private fun bool(key: String): Boolean = pref.all[key] as? Boolean ?: false

    /**
     * Each key maps to one field; an absent string key leaves its field null.
     */
    val accountInfo: LoginResult.AccountInfo
        get() = LoginResult.AccountInfo().apply {
            resultId = str("ACCOUNT_INFO_RESULT_ID")
            mEffectiveId = str("ACCOUNT_INFO_EFFECTIVE_ID")
            mNaverFullId = str("ACCOUNT_INFO_NAVER_FULL_ID")
            mIsJunior = bool("ACCOUNT_INFO_IS_JUNIOR")
            mIsAdult = bool("ACCOUNT_INFO_IS_ADULT")
            mIsRealname = bool("ACCOUNT_INFO_IS_REAL_NAME")
            isNbpTerms = bool("ACCOUNT_INFO_IS_NBP_TERMS")
            mBirthday = str("ACCOUNT_INFO_BIRTHDAY")
            me2DayId = str("ACCOUNT_INFO_ME2DAY_ID")
            mPrivateSign = str("ACCOUNT_INFO_PRIVATE_SIGN")
            mIdType = str("ACCOUNT_INFO_ID_TYPE")
            mIdNo = str("ACCOUNT_INFO_ID_NO")
        }

    val loginResultInfo: LoginResultInfo
        get() = LoginResultInfo().apply {
            mResultCode = LoginResult.LoginResultType.fromString(str("LOGIN_RESULT_INFO_RESULT_CODE"))
            mServerTimestamp = str("LOGIN_RESULT_INFO_SERVER_TIMESTAMP")
            mDeviceTimestamp = str("LOGIN_RESULT_INFO_DEVICE_TIMESTAMP")
        }

    /** The stored one-time number, or a default (FAIL) one when none was stored. */
    fun getOTN(): OneTimeLoginNumber {
        val otn = OneTimeLoginNumber()
        val stat = str("OTN_STATUS")
        // Nothing is read unless OTN_STATUS holds text. A null or empty status leaves every field
        // at the defaults of a new OneTimeLoginNumber.
        if (!stat.isNullOrEmpty()) {
            otn.stat = OneTimeLoginNumberManager.OneTimeNumberResponseStat.fromValue(stat)
            otn.number = str("OTN_NUMBER") ?: otn.number
            // The cast needs a stored Long. A value saved as an Int fails as? Long, and the
            // default stays.
            otn.expiredTimestamp = pref.all["OTN_EXPIRED_TIMESTAMP"] as? Long ?: otn.expiredTimestamp
            otn.maxExpiresIn = pref.all["OTN_MAX_EXPIRES_IN"] as? Long ?: otn.maxExpiresIn
            otn.otnId = str("OTN_ID") ?: otn.otnId
            // Unlike the other fields, desc has no fallback and becomes null when OTN_DES is
            // absent.
            otn.desc = str("OTN_DES")
            // Here the value must have been stored as an Int.
            otn.errorCode = pref.all["OTN_ERROR_CODE"] as? Int ?: otn.errorCode
        }
        return otn
    }

    companion object {
        const val PREF_NAME = "NaverLoginPreferenceData"
    }
}

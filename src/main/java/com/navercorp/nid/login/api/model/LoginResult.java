/*
 * Holds one login outcome: a result code with its message code, the login_info fields and the
 * account fields. setResponseData fills it from a ResponseData, taking the code either from a
 * failed connection status or from the parsed JSON body. Every code change in this class goes
 * through setLoginResultCode, so the message code moves with it. processAfterLogin,
 * processAfterLogout and prcessAfterRefreshCookie then write the outcome into
 * NidLoginPreferenceManager. LoginResultType sorts codes into success, refusal and internal error
 * for those checks.
 */
package com.navercorp.nid.login.api.model;

import android.content.Context;

import androidx.annotation.Keep;

import com.navercorp.nid.account.NaverAccount;
import com.navercorp.nid.log.NidLog;
import com.navercorp.nid.login.api.LoginType;
import com.navercorp.nid.login.cookie.NidCookieManager;
import com.navercorp.nid.preference.NidLoginPreferenceManager;

import org.json.JSONObject;

/**
 * The outcome of a login request as the legacy (callback) API hands it out: the account and the
 * login_info of the reply, read from its JSON body.
 */
@Keep
public class LoginResult {
    private static final String TAG = "LoginResult";

    /** How a request failed before any reply was read. */
    @Keep
    public enum Type {
        NETWORK_ERROR,
        SYSTEM_ERROR
    }

    /**
     * Both parts are created with the result, so neither is null unless a caller replaces it.
     */
    public AccountInfo mAccountInfo = new AccountInfo();
    public LoginResultInfo mLoginResultInfo = new LoginResultInfo();
    /** The body of the reply the result was read from ("" when none). */
    public String mContent = "";
    /**
     * Kept as handed to setResponseData, even when its body could not be parsed.
     */
    private ResponseData responseData;

    public boolean isLoginSuccess() {
        return mLoginResultInfo.isLoginSuccess();
    }

    /** A refusal by the server (not an internal or connection error). */
    public boolean isLoginFail() {
        // Only LOGIN_FAIL and OAUTH_FAULT pass. Null, NONE, SUCCESS and every internal error code
        // are excluded.
        LoginResultType code = mLoginResultInfo.mResultCode;
        return code != null && code != LoginResultType.NONE && !code.isLoginSuccess() && !code.isInternalErrorOccured();
    }

    public ResponseData getResponseData() {
        return responseData;
    }

    /** Keeps the reply and reads its body into this result. */
    public void setResponseData(ResponseData data) {
        responseData = data;
        // A null reply is stored as null and leaves the code and fields as they were.
        if (data == null) {
            return;
        }
        // A non-SUCCESS status means there is no usable body: the code comes from fromStat and
        // mContent is not touched. A null status is treated like success, and the body is parsed.
        if (data.mStat != null && data.mStat != ResponseData.ResponseDataStat.SUCCESS) {
            setLoginResultCode(fromStat(data.mStat));
            return;
        }
        mContent = data.mContent == null ? "" : data.mContent;
        parse(data.mContent);
    }

    public void setType(Type type) {
        // NETWORK_ERROR maps to CONNECTION_FAIL. SYSTEM_ERROR and a null type both map to
        // UNKNOWN_FAIL.
        setLoginResultCode(type == Type.NETWORK_ERROR ? LoginResultType.CONNECTION_FAIL : LoginResultType.UNKNOWN_FAIL);
    }

    public void setLoginResultCode(LoginResultType type) {
        // type must not be null, since its error code is read right after. Setting both here keeps
        // the message in step with the code.
        mLoginResultInfo.mResultCode = type;
        mLoginResultInfo.mErrorMsgCode = type.getErrorCode();
    }

    private static LoginResultType fromStat(ResponseData.ResponseDataStat stat) {
        switch (stat) {
            case CONNECTION_TIMEOUT:
                return LoginResultType.CONNECTION_TIMEOUT;
            case CONNECTION_FAIL:
                return LoginResultType.CONNECTION_FAIL;
            case NO_PEER_CERTIFICATE:
                return LoginResultType.NO_PEER_CERTIFICATE;
            case URL_ERROR:
                return LoginResultType.BAD_REQUEST;
            // Any status not listed above maps to UNKNOWN_FAIL.
            default:
                return LoginResultType.UNKNOWN_FAIL;
        }
    }

    /** Reads {"login_info":{..},"additional_user_info":{..},"oauth_v1_result":{..}}. */
    private void parse(String content) {
        // An empty body counts as UNKNOWN_FAIL, and JSON without a login_info object counts as
        // XML_PARSING_FAIL.
        if (content == null || content.isEmpty()) {
            setLoginResultCode(LoginResultType.UNKNOWN_FAIL);
            return;
        }
        try {
            JSONObject root = new JSONObject(content);
            JSONObject info = root.optJSONObject("login_info");
            if (info == null) {
                setLoginResultCode(LoginResultType.XML_PARSING_FAIL);
                return;
            }
            // The code is matched by name, ignoring case. For example, "success" gives SUCCESS, a
            // missing code gives NONE because optString returns an empty string, and an
            // unrecognised code gives UNKNOWN_FAIL.
            setLoginResultCode(LoginResultType.fromString(info.optString("code")));
            mLoginResultInfo.mResultTitle = optString(info, "title");
            mLoginResultInfo.mResultText = optString(info, "text");
            mLoginResultInfo.mInAppViewUrl = optString(info, "inapp_view");
            mLoginResultInfo.mRedirectUrl = optString(info, "redirect_url");
            mLoginResultInfo.mServerTimestamp = optString(info, "timestamp");
            // The device time is taken in seconds at parse time, to sit beside the server's
            // timestamp.
            mLoginResultInfo.mDeviceTimestamp = String.valueOf(System.currentTimeMillis() / 1000);

            JSONObject user = root.optJSONObject("additional_user_info");
            if (user != null) {
                String id = optString(user, "id");
                mAccountInfo.resultId = id;
                mAccountInfo.mNaverFullId = id;
                // For a group id the effective id is derived from the full id; otherwise all three
                // ids hold the same value.
                mAccountInfo.mEffectiveId = NaverAccount.isGroupId(id) ? NaverAccount.getEffectiveIdFromFullId(id) : id;
                mAccountInfo.mIdNo = optString(user, "id_no");
                mAccountInfo.mIdType = optString(user, "id_type");
                // The flags are true only for the exact text yes. Any other text, a missing key or
                // null gives false.
                mAccountInfo.mIsJunior = "yes".equals(optString(user, "junior"));
                mAccountInfo.isNbpTerms = "yes".equals(optString(user, "nbpterms"));
                mAccountInfo.mPrivateSign = optString(user, "private_sign");
                mAccountInfo.mBirthday = optString(user, "birthday");
                mAccountInfo.mIsAdult = "yes".equals(optString(user, "adult"));
                mAccountInfo.mConfidentId = optString(user, "confidential_id");
                mAccountInfo.mIsRealname = "yes".equals(optString(user, "realname"));
            }
            JSONObject oauth = root.optJSONObject("oauth_v1_result");
            if (oauth != null) {
                mLoginResultInfo.mResultToken = optString(oauth, "token");
                mLoginResultInfo.mResultTokenSecret = optString(oauth, "token_secret");
            }
        } catch (Exception e) {
            // A body that fails to parse becomes XML_PARSING_FAIL, but fields set before the
            // failure keep their values.
            NidLog.w(TAG, e);
            setLoginResultCode(LoginResultType.XML_PARSING_FAIL);
        }
    }

    private static String optString(JSONObject o, String key) {
        // A missing key and a JSON null both give null, since org.json's isNull covers both. Other
        // values come back as their string form, e.g. the number 5 as "5".
        return o.isNull(key) ? null : o.optString(key, null);
    }

    /**
     * Stores the outcome of a login the way the login screens do: the result (unless a refusal
     * would replace a live session), the fail type, the tried id and, on success, the success id
     * and time.
     */
    public void processAfterLogin(Context context, boolean isSaveResult, boolean fromWebView, String tryId, LoginType type) {
        // Nothing is stored unless the caller asks for it and the type's own flag allows it. For
        // example, GET_TOKEN_NOCOOKIE never stores here.
        if (!isSaveResult || type == null || !type.isSaveResult()) {
            return;
        }
        NidLoginPreferenceManager pref = NidLoginPreferenceManager.INSTANCE;
        // A refusal while session cookies exist skips this whole block, leaving the stored result,
        // fail type and last login data untouched. For example, LOGIN_FAIL with cookies present
        // stores none of them.
        if (!(isLoginFail() && NidCookieManager.getInstance().isExistNidCookie())) {
            pref.setLoginResult(this);
            if (isLoginSuccess()) {
                pref.setLastLoginFailed(LoginFailType.NONE);
            } else if (isLoginFail()) {
                pref.setLastLoginFailed(LoginFailType.AUTHFAIL);
            } else if (mLoginResultInfo.isInternalErrorOccured()) {
                pref.setLastLoginFailed(mLoginResultInfo.mResultCode == LoginResultType.CANCEL
                        ? LoginFailType.CANCEL : LoginFailType.INTERNAL);
            }
            String fullId = mAccountInfo.mNaverFullId;
            // The full id from the reply wins; without one, the id that was tried is stored.
            pref.setLastLoginData(fullId == null || fullId.isEmpty() ? tryId : fullId, type);
        }
        if (isLoginSuccess()) {
            pref.setLastLoginSuccessId(mAccountInfo.mEffectiveId);
            pref.setLastLoginSuccessTimestamp(System.currentTimeMillis() / 1000);
            pref.setNeedSSOLogin(false);
        }
        // The refresh time is set for every outcome that passed the first check, failures
        // included.
        pref.setLastReqRefreshTime(System.currentTimeMillis() / 1000);
    }

    /**
     * After a logout request: the session cookies are dropped (unless keepSession), and the stored
     * login result is cleared when clearLoginResult is set.
     */
    public void processAfterLogout(Context context, boolean clearLoginResult, boolean keepSession, String url, String id) {
        // keepSession keeps the cookies. Clearing stores an empty LoginResult in place of the old
        // one, and the logout time is recorded in every case.
        if (!keepSession) {
            NidCookieManager.getInstance().removeNidCookie();
        }
        NidLoginPreferenceManager pref = NidLoginPreferenceManager.INSTANCE;
        if (clearLoginResult) {
            pref.setLoginResult(new LoginResult());
        }
        pref.setLastLogoutTimestamp(System.currentTimeMillis() / 1000);
    }

    /** After a cookie refresh: on success the refresh time is recorded. */
    public void prcessAfterRefreshCookie(Context context) {
        // A failed refresh records nothing.
        if (isLoginSuccess()) {
            NidLoginPreferenceManager.INSTANCE.setLastReqRefreshTime(System.currentTimeMillis() / 1000);
        }
    }

    @Override
    public String toString() {
        return "LoginResult(" + mLoginResultInfo + ", id=" + mAccountInfo.mEffectiveId + ")";
    }

    /** additional_user_info of a login reply. */
    @Keep
    public static class AccountInfo {
        public String resultId;
        public String mEffectiveId;
        public String mNaverFullId;
        public boolean mIsJunior;
        public boolean mIsAdult;
        public boolean mIsRealname;
        public boolean isNbpTerms;
        public String mBirthday;
        public String me2DayId;
        public String mPrivateSign;
        public String mIdType;
        public String mIdNo;
        public String mConfidentId;
    }

    /** login_info.code of a reply, or the failure met before a reply. */
    @Keep
    public enum LoginResultType {
        NONE,
        SUCCESS,
        /** wrong id or password */
        LOGIN_FAIL,
        /** the OAuth token or signature was refused */
        OAUTH_FAULT,
        CANCEL,
        BAD_REQUEST,
        XML_PARSING_FAIL,
        CONNECTION_FAIL,
        CONNECTION_TIMEOUT,
        NO_PEER_CERTIFICATE,
        UNKNOWN_FAIL;

        /** NONE for null or empty (nothing stored), UNKNOWN_FAIL for a code this SDK doesn't know. */
        public static LoginResultType fromString(String s) {
            if (s == null || s.isEmpty()) {
                return NONE;
            }
            // Names are compared ignoring case, e.g. oauth_fault gives OAUTH_FAULT.
            for (LoginResultType type : values()) {
                if (type.name().equalsIgnoreCase(s)) {
                    return type;
                }
            }
            return UNKNOWN_FAIL;
        }

        public boolean isLoginSuccess() {
            return this == SUCCESS;
        }

        public boolean isInternalErrorOccured() {
            // Every code except NONE, SUCCESS, LOGIN_FAIL and OAUTH_FAULT counts as internal.
            switch (this) {
                case CANCEL:
                case BAD_REQUEST:
                case XML_PARSING_FAIL:
                case CONNECTION_FAIL:
                case CONNECTION_TIMEOUT:
                case NO_PEER_CERTIFICATE:
                case UNKNOWN_FAIL:
                    return true;
                default:
                    return false;
            }
        }

        /** A refusal may come with a page (inapp_view) the user must see. */
        public boolean isNeedShowWebView() {
            return this == LOGIN_FAIL || this == OAUTH_FAULT;
        }

        public LoginErrorCode getErrorCode() {
            // LOGIN_FAIL, OAUTH_FAULT, BAD_REQUEST, XML_PARSING_FAIL and UNKNOWN_FAIL fall to the
            // default and get the temporary-error message.
            switch (this) {
                case NONE:
                case SUCCESS:
                    return LoginErrorCode.NONE;
                case CANCEL:
                    return LoginErrorCode.COMMON_SIGNIN_USER_CANCEL_ERROR;
                case CONNECTION_FAIL:
                case CONNECTION_TIMEOUT:
                case NO_PEER_CERTIFICATE:
                    return LoginErrorCode.COMMON_SIGNIN_NETWORK_ERROR;
                default:
                    return LoginErrorCode.COMMON_SIGNIN_EXCEPTIONAL_ERROR;
            }
        }
    }
}

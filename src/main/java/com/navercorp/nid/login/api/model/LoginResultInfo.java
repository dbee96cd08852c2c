/*
 * Holds the parsed login_info fields of a login reply as public mutable fields. Each of the three
 * predicates defers to the result code's own check and answers false when the code is null.
 */
package com.navercorp.nid.login.api.model;

import androidx.annotation.Keep;

/**
 * The login_info part of a login reply: the result code, the server's texts and timestamps, and
 * the token issued with it.
 */
@Keep
public class LoginResultInfo {
    /**
     * Starts at NONE rather than null, so the predicates ask the enum until a code is set. The
     * null guards matter only if null is assigned later.
     */
    public LoginResult.LoginResultType mResultCode = LoginResult.LoginResultType.NONE;
    public String mResultTitle;
    public String mResultText;
    public String mInAppViewUrl;
    public String mRedirectUrl;
    public String mServerTimestamp;
    public String mDeviceTimestamp;
    public String mResultToken;
    public String mResultTokenSecret;
    public LoginErrorCode mErrorMsgCode = LoginErrorCode.NONE;

    public boolean isLoginSuccess() {
        return mResultCode != null && mResultCode.isLoginSuccess();
    }

    public boolean isInternalErrorOccured() {
        return mResultCode != null && mResultCode.isInternalErrorOccured();
    }

    public boolean isNeedShowWebView() {
        return mResultCode != null && mResultCode.isNeedShowWebView();
    }

    @Override
    public String toString() {
        return "LoginResultInfo(code=" + mResultCode + ", title=" + mResultTitle + ", text=" + mResultText
                + ", inAppView=" + mInAppViewUrl + ", serverTime=" + mServerTimestamp + ")";
    }
}

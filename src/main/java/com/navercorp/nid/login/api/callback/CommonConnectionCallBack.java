package com.navercorp.nid.login.api.callback;

import androidx.annotation.Keep;

import com.navercorp.nid.login.api.model.LoginResult;
import com.navercorp.nid.login.api.model.ResponseData;

/** Hears a request of the SDK's plain connections (cookie refresh, one-time number, OTP). */
@Keep
public class CommonConnectionCallBack {
    public void onRequestStart() {
    }

    public void onResult(ResponseData data) {
    }

    /** The reply read as a login result (cookie refresh); by default handed on as its ResponseData. */
    public void onResult(LoginResult loginResult) {
        onResult(loginResult == null ? null : loginResult.getResponseData());
    }

    public void onExceptionOccured(Exception e) {
    }
}

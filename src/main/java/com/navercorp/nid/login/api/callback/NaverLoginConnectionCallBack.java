package com.navercorp.nid.login.api.callback;

import androidx.annotation.Keep;

import com.navercorp.nid.login.api.LoginType;
import com.navercorp.nid.login.api.model.LoginResult;

/** Hears a login or logout request of NaverLoginConnection, on the main thread. */
@Keep
public class NaverLoginConnectionCallBack {
    public void onRequestStart(LoginType loginType, String id) {
    }

    public void onResult(LoginType loginType, String id, LoginResult loginResult) {
    }

    public void onExceptionOccured(Exception e) {
    }
}

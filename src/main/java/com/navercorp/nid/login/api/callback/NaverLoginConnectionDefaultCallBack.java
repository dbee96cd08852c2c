package com.navercorp.nid.login.api.callback;

import android.content.Context;

import androidx.annotation.Keep;

import com.navercorp.nid.log.NidLog;
import com.navercorp.nid.login.NidLoginProcess;
import com.navercorp.nid.login.api.LoginType;
import com.navercorp.nid.login.api.model.LoginResult;

/**
 * The callback the login screens extend: around a login it runs the SDK's own steps
 * (NidLoginProcess: the login broadcasts, saving the account with its token, the confident id,
 * invalidating a refused token). Screens call super before their own handling.
 */
@Keep
public class NaverLoginConnectionDefaultCallBack extends NaverLoginConnectionCallBack {
    private static final String TAG = "NaverLoginConnection";

    protected final Context context;

    public NaverLoginConnectionDefaultCallBack(Context context) {
        this.context = context;
    }

    @Override
    public void onRequestStart(LoginType loginType, String id) {
        if (loginType != null) {
            NidLoginProcess.handleLoginStart(context, loginType, id);
        }
    }

    @Override
    public void onResult(LoginType loginType, String id, LoginResult loginResult) {
        if (loginType != null && loginResult != null) {
            NidLoginProcess.handleLoginResult(context, loginType, id == null ? "" : id, loginResult);
        }
    }

    @Override
    public void onExceptionOccured(Exception e) {
        NidLog.w(TAG, e);
    }
}

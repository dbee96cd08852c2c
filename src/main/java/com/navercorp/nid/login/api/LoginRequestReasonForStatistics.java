package com.navercorp.nid.login.api;

import androidx.annotation.Keep;

/** Why the SDK sent a login request by itself; sent to the server as the statistics value. */
@Keep
public enum LoginRequestReasonForStatistics {
    sso,
    sso_nocookie,
    tokenRelogin,
    tokenAutoLogin,
    tokenIssuedLogin,
    limitedAccount;

    public String getValue() {
        return name();
    }
}

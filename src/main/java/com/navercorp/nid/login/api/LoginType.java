package com.navercorp.nid.login.api;

import androidx.annotation.Keep;

/**
 * The kind of a login request. The value is what the preferences store and fromString reads back.
 */
@Keep
public enum LoginType {
    NONE("none", false, false, false, false),
    /** id and password, no token issued */
    NORMAL("normal", false, false, true, false),
    /** the session kept by the device (SSO with the stored login) */
    AUTO("auto", true, false, true, true),
    /** login with a saved account's token */
    TOKEN("token", true, false, true, true),
    /** id and password, a token issued and the account saved */
    GET_TOKEN("get_token", true, true, true, false),
    /** a token issued for an account without touching the session cookies */
    GET_TOKEN_NOCOOKIE("get_token_nocookie", true, true, false, false),
    /** login with a social provider's token */
    SNS_LOGIN("sns_login", true, true, true, false),
    BS_TOKEN_LOGIN("bs_token_login", true, false, true, true),
    XID("xid", false, false, true, false);

    private final String value;
    private final boolean simpleLogin;
    private final boolean saveSimpleToken;
    private final boolean saveResult;
    private final boolean makeTokenInvalidWhenAuthFail;

    LoginType(String value, boolean simpleLogin, boolean saveSimpleToken, boolean saveResult,
              boolean makeTokenInvalidWhenAuthFail) {
        this.value = value;
        this.simpleLogin = simpleLogin;
        this.saveSimpleToken = saveSimpleToken;
        this.saveResult = saveResult;
        this.makeTokenInvalidWhenAuthFail = makeTokenInvalidWhenAuthFail;
    }

    public String getValue() {
        return value;
    }

    /** A type on the saved-account (simple login) side. */
    public boolean isSimpleLogin() {
        return simpleLogin;
    }

    /** The reply carries a token to keep with the account. */
    public boolean isSaveSimpleToken() {
        return saveSimpleToken;
    }

    /** The result replaces the stored login state (and the login broadcasts are sent). */
    public boolean isSaveResult() {
        return saveResult;
    }

    /** An OAUTH_FAULT reply means the saved token is no longer valid. */
    public boolean isMakeTokenInvalidWhenAuthFail() {
        return makeTokenInvalidWhenAuthFail;
    }

    /** The type whose value equals s (ignoring case); NONE for null, empty or unknown. */
    public static LoginType fromString(String s) {
        if (s != null) {
            for (LoginType type : values()) {
                if (type.value.equalsIgnoreCase(s) || type.name().equalsIgnoreCase(s)) {
                    return type;
                }
            }
        }
        return NONE;
    }
}

package com.navercorp.nid.login.api.model;

import androidx.annotation.Keep;

/** How the last login ended, as stored in the preferences. */
@Keep
public enum LoginFailType {
    NONE("none"),
    AUTHFAIL("authfail"),
    CANCEL("cancel"),
    INTERNAL("internal");

    private final String value;

    LoginFailType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

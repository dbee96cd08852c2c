package com.navercorp.nid.account;

import androidx.annotation.Keep;

/** The Android account type the saved login accounts are kept under. */
@Keep
public final class AccountDefine {
    private AccountDefine() {
    }

    public static String ACCOUNT_TYPE = "com.navercorp.nid.account";
    public static String ACCOUNT_TYPE_NAME = "com.navercorp.nid.account";
}

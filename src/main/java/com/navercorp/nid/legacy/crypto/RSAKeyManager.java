package com.navercorp.nid.legacy.crypto;

import android.content.Context;

import androidx.annotation.Keep;

/** The holder of the login server's key on this device (the key itself is kept in the preferences). */
@Keep
public class RSAKeyManager {
    private final Context context;

    public RSAKeyManager(Context context) {
        this.context = context.getApplicationContext();
    }
}

package com.navercorp.nid.legacy.crypto;

import android.content.Context;

import androidx.annotation.Keep;

/**
 * The login server's RSA public key as stored on the device: its name, exponent and modulus (hex).
 */
@Keep
public class RSAKey {
    public final String publicKeyName;
    public final String exponent;
    public final String publicKey;

    public RSAKey(Context context, String keyName, String eValue, String nValue) {
        this.publicKeyName = keyName == null ? "" : keyName;
        this.exponent = eValue == null ? "" : eValue;
        this.publicKey = nValue == null ? "" : nValue;
    }
}

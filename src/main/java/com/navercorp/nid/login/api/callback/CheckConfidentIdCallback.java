package com.navercorp.nid.login.api.callback;

import androidx.annotation.Keep;

import com.navercorp.nid.login.api.model.ResponseData;

/** Hears the confident (secret) id check; the flags are already saved when onResult runs. */
@Keep
public abstract class CheckConfidentIdCallback {
    public void onRequestStart() {
    }

    public void onResult(ResponseData result) {
    }

    public void onExceptionOccured(Exception e) {
    }
}

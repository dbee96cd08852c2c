/*
 * Keeps three caller-supplied text views in final fields without inflating or searching anything.
 * The constructor's argument order, find text, find password text, join text, decides which view
 * lands in which field.
 */
package com.navercorp.nid.login.databinding;

import android.widget.TextView;

/**
 * The find-id, find-password and sign-up links.
 */
public final class NidViewFoundAndJoinBinding {

    public final TextView findText;

    public final TextView findPasswordText;

    public final TextView joinText;

    public NidViewFoundAndJoinBinding(TextView findText, TextView findPasswordText, TextView joinText) {
        this.findText = findText;
        this.findPasswordText = findPasswordText;
        this.joinText = joinText;
    }
}

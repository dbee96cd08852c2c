package com.navercorp.nid.login.databinding;

import android.widget.TextView;

/**
 * middleText is accepted but not stored; only findText and joinText are kept.
 */
public final class NidViewFoundAndJoinBinding {

    public final TextView findText;

    public final TextView joinText;

    public NidViewFoundAndJoinBinding(TextView findText, TextView middleText, TextView joinText) {
        this.findText = findText;
        this.joinText = joinText;
    }
}

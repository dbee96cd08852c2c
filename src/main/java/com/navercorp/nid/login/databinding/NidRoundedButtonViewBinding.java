/*
 * Holds a rounded button and its ConstraintLayout root as supplied by the caller; unlike the
 * ViewBinding classes here it neither inflates nor looks anything up.
 */
package com.navercorp.nid.login.databinding;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class NidRoundedButtonViewBinding {

    public final AppCompatButton button;

    public final ConstraintLayout rootLayout;

    public NidRoundedButtonViewBinding(ConstraintLayout rootLayout, AppCompatButton button) {
        this.rootLayout = rootLayout;
        this.button = button;
    }

}

package com.navercorp.nid.login.databinding;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * View references for a radio button item: its root layout, button and text label.
 */
public final class NidRadioButtonViewBinding {

    public final AppCompatButton button;

    public final AppCompatTextView textView;

    public final ConstraintLayout rootLayout;

    public NidRadioButtonViewBinding(ConstraintLayout rootLayout, AppCompatButton button, AppCompatTextView textView) {
        this.rootLayout = rootLayout;
        this.button = button;
        this.textView = textView;
    }

}

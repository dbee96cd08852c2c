package com.navercorp.nid.login.databinding;

import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Only popupText is kept; the root layout and other text views passed in are not stored.
 */
public final class NidDeletePopupBinding {

    public final AppCompatTextView popupText;

    public NidDeletePopupBinding(FrameLayout rootLayout, AppCompatTextView firstTextView, AppCompatTextView secondTextView, AppCompatTextView popupText, AppCompatTextView lastTextView) {
        this.popupText = popupText;
    }

}

package com.navercorp.nid.login.databinding;

import android.view.View;
import android.widget.TextView;

/**
 * Holds the footer root view with its title and subtitle text views.
 */
public final class NidViewFooterBinding {

    public final View rootView;

    public final TextView subtitleText;

    public final TextView titleText;

    public NidViewFooterBinding(View rootView, TextView titleText, TextView subtitleText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

}

package com.navercorp.nid.login.databinding;

import android.view.View;
import android.widget.TextView;

/**
 * Holds the footer's divider and its account and help links.
 */
public final class NidViewFooterBinding {

    public final View divider;

    public final TextView footerHelp;

    public final TextView footerAccount;

    public NidViewFooterBinding(View divider, TextView footerAccount, TextView footerHelp) {
        this.divider = divider;
        this.footerAccount = footerAccount;
        this.footerHelp = footerHelp;
    }

}

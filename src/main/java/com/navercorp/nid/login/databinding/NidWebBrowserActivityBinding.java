package com.navercorp.nid.login.databinding;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.navercorp.nid.login.ui.widget.NidWebBrowserNavigationView;
import com.navercorp.nid.webkit.NidWebView;

/**
 * References for the web browser activity: content layout, progress bar, navigation view and web
 * view. The root layout is accepted but not stored.
 */
public final class NidWebBrowserActivityBinding {

    public final LinearLayout contentLayout;

    public final ProgressBar progressBar;

    public final NidWebBrowserNavigationView navigationView;

    public final NidWebView webView;

    public NidWebBrowserActivityBinding(RelativeLayout rootLayout, LinearLayout contentLayout, ProgressBar progressBar, NidWebBrowserNavigationView navigationView, NidWebView webView) {
        this.contentLayout = contentLayout;
        this.progressBar = progressBar;
        this.navigationView = navigationView;
        this.webView = webView;
    }

}

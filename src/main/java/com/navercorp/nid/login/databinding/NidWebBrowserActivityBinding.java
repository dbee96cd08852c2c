/*
 * Inflates the web browser activity layout and binds four views under a RelativeLayout root. bind
 * resolves each id through the generic find, and the constructor's parameter types fix what each
 * result is cast to, so a view with the right id but the wrong type fails with ClassCastException
 * in bind. An absent id throws NullPointerException from find, so no binding is built with a null
 * field.
 */
package com.navercorp.nid.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.naver.shopping.biztalk.R;
import com.navercorp.nid.login.ui.widget.NidWebBrowserNavigationView;
import com.navercorp.nid.webkit.NidWebView;

/**
 * References for the web browser activity: content layout, progress bar, navigation view and web
 * view.
 */
public final class NidWebBrowserActivityBinding implements ViewBinding {

    private final RelativeLayout rootLayout;

    public final LinearLayout container;

    public final ProgressBar loadingBar;

    public final NidWebBrowserNavigationView navigation;

    public final NidWebView webView;

    public NidWebBrowserActivityBinding(RelativeLayout rootLayout, LinearLayout container, ProgressBar loadingBar, NidWebBrowserNavigationView navigation, NidWebView webView) {
        this.rootLayout = rootLayout;
        this.container = container;
        this.loadingBar = loadingBar;
        this.navigation = navigation;
        this.webView = webView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static NidWebBrowserActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NidWebBrowserActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout parameters only; the root is added by hand when
        // attachToParent is true, which then requires a non-null parent.
        View root = inflater.inflate(R.layout.nid_web_browser_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NidWebBrowserActivityBinding bind(@NonNull View rootView) {
        return new NidWebBrowserActivityBinding((RelativeLayout) rootView, find(rootView, R.id.container), find(rootView, R.id.loading_bar), find(rootView, R.id.navigation), find(rootView, R.id.web_view));
    }

    /**
     * T is inferred from the matching constructor parameter in bind; this method only checks for
     * null, and the cast to T takes effect at the call site.
     */
    private static <T extends View> T find(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}

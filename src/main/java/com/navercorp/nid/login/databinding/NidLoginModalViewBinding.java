/*
 * Gives typed access to the nine required views of the login bottom-sheet layout, among them
 * custom NidModalHeaderView, NidLoginFormView and NidSocialLoginContainer views. The inflate
 * methods build R.layout.nid_login_modal_view and pass its root to bind. bind finds each view with
 * View.findViewById and throws on the first null, with the id's name written as a literal. It then
 * hands the views to the private constructor with the root cast to LinearLayout.
 */
package com.navercorp.nid.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import com.naver.shopping.biztalk.R;
import com.navercorp.nid.idp.ui.view.NidSocialLoginContainer;
import com.navercorp.nid.login.ui.widget.NidLoginFormView;
import com.navercorp.nid.login.ui.widget.NidModalHeaderView;

/**
 * View references of the login bottom sheet: header, id/password form, sign-in button, social login section and the toast stub.
 */
public final class NidLoginModalViewBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final AppCompatImageView arrow;

    @NonNull
    public final AppCompatButton button;

    /**
     * Stays the stub itself: ViewStub.inflate removes the stub from its parent and returns the
     * inflated view, so that return value is the toast view. Calling inflate again through this
     * field throws IllegalStateException.
     */
    @NonNull
    public final ViewStub customToast;

    @NonNull
    public final NidModalHeaderView header;

    @NonNull
    public final NidLoginFormView loginForm;

    @NonNull
    public final NidSocialLoginContainer socialLoginContainer;

    @NonNull
    public final LinearLayout socialLoginContainerLayout;

    @NonNull
    public final AppCompatTextView socialTriggerText;

    @NonNull
    public final LinearLayout trigger;

    /**
     * Private, so a binding exists only after bind has checked all nine views.
     */
    private NidLoginModalViewBinding(@NonNull LinearLayout rootLayout, @NonNull AppCompatImageView arrow, @NonNull AppCompatButton button, @NonNull ViewStub customToast, @NonNull NidModalHeaderView header, @NonNull NidLoginFormView loginForm, @NonNull NidSocialLoginContainer socialLoginContainer, @NonNull LinearLayout socialLoginContainerLayout, @NonNull AppCompatTextView socialTriggerText, @NonNull LinearLayout trigger) {
        this.rootLayout = rootLayout;
        this.arrow = arrow;
        this.button = button;
        this.customToast = customToast;
        this.header = header;
        this.loginForm = loginForm;
        this.socialLoginContainer = socialLoginContainer;
        this.socialLoginContainerLayout = socialLoginContainerLayout;
        this.socialTriggerText = socialTriggerText;
        this.trigger = trigger;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static NidLoginModalViewBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent, so layout params declared on the layout's root are not applied and the view
        // is returned unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NidLoginModalViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params; attaching happens in addView below, which throws
        // a NullPointerException if attachToParent is true and parent is null.
        View root = inflater.inflate(R.layout.nid_login_modal_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Finds each view of the layout under its root; a missing id throws, naming it. */
    @NonNull
    public static NidLoginModalViewBinding bind(@NonNull View rootView) {
        // findViewById also matches the root itself and casts to the field's type, so a view of
        // another class under this id throws ClassCastException instead of reaching the null
        // check.
        AppCompatImageView arrow = rootView.findViewById(R.id.arrow);
        if (arrow == null) {
            throw new NullPointerException("Missing required view with ID: arrow");
        }
        AppCompatButton button = rootView.findViewById(R.id.button);
        if (button == null) {
            throw new NullPointerException("Missing required view with ID: button");
        }
        ViewStub customToast = rootView.findViewById(R.id.custom_toast);
        if (customToast == null) {
            throw new NullPointerException("Missing required view with ID: custom_toast");
        }
        // The header, form and social container are custom classes, so the layout must declare
        // these classes or subclasses under these ids for the casts to pass.
        NidModalHeaderView header = rootView.findViewById(R.id.header);
        if (header == null) {
            throw new NullPointerException("Missing required view with ID: header");
        }
        NidLoginFormView loginForm = rootView.findViewById(R.id.login_form);
        if (loginForm == null) {
            throw new NullPointerException("Missing required view with ID: login_form");
        }
        NidSocialLoginContainer socialLoginContainer = rootView.findViewById(R.id.social_login_container);
        if (socialLoginContainer == null) {
            throw new NullPointerException("Missing required view with ID: social_login_container");
        }
        LinearLayout socialLoginContainerLayout = rootView.findViewById(R.id.social_login_container_layout);
        if (socialLoginContainerLayout == null) {
            throw new NullPointerException("Missing required view with ID: social_login_container_layout");
        }
        AppCompatTextView socialTriggerText = rootView.findViewById(R.id.social_trigger_text);
        if (socialTriggerText == null) {
            throw new NullPointerException("Missing required view with ID: social_trigger_text");
        }
        LinearLayout trigger = rootView.findViewById(R.id.trigger);
        if (trigger == null) {
            throw new NullPointerException("Missing required view with ID: trigger");
        }
        // Reached only when every id was found; the root is cast last, so a non-LinearLayout root
        // fails here with ClassCastException.
        return new NidLoginModalViewBinding((LinearLayout) rootView, arrow, button, customToast, header, loginForm, socialLoginContainer, socialLoginContainerLayout, socialTriggerText, trigger);
    }
}

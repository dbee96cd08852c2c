/*
 * Holds the views of one nid_simple_login_id_view row. inflate builds the layout without
 * attaching, adds it to parent on request, and passes the root to bind. The constructor is
 * private, so bind is the only way to build an instance, and every binding therefore has all four
 * children and a ConstraintLayout root.
 */
package com.navercorp.nid.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.naver.shopping.biztalk.R;

/**
 * View references of one saved-account row: icon, id, logged-in label and menu button.
 */
public final class NidSimpleLoginIdViewBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final AppCompatImageView accountIcon;

    @NonNull
    public final AppCompatTextView idText;

    @NonNull
    public final AppCompatTextView loggedInText;

    @NonNull
    public final AppCompatButton menuButton;

    private NidSimpleLoginIdViewBinding(@NonNull ConstraintLayout rootLayout, @NonNull AppCompatImageView accountIcon, @NonNull AppCompatTextView idText, @NonNull AppCompatTextView loggedInText, @NonNull AppCompatButton menuButton) {
        this.rootLayout = rootLayout;
        this.accountIcon = accountIcon;
        this.idText = idText;
        this.loggedInText = loggedInText;
        this.menuButton = menuButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static NidSimpleLoginIdViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NidSimpleLoginIdViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false makes the call return the row's own root, with layout params
        // from parent when one is given.
        View root = inflater.inflate(R.layout.nid_simple_login_id_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Finds each view of the layout under its root; a missing id throws, naming it. */
    @NonNull
    public static NidSimpleLoginIdViewBinding bind(@NonNull View rootView) {
        // Unlike ViewBindings.findChildViewById, View.findViewById also tests the root itself, so
        // a root carrying one of these ids would match too.
        AppCompatImageView accountIcon = rootView.findViewById(R.id.account_icon);
        if (accountIcon == null) {
            // The message uses the literal id name, so building it needs no Resources lookup.
            throw new NullPointerException("Missing required view with ID: account_icon");
        }
        AppCompatTextView idText = rootView.findViewById(R.id.id_text);
        if (idText == null) {
            throw new NullPointerException("Missing required view with ID: id_text");
        }
        AppCompatTextView loggedInText = rootView.findViewById(R.id.logged_in_text);
        if (loggedInText == null) {
            throw new NullPointerException("Missing required view with ID: logged_in_text");
        }
        AppCompatButton menuButton = rootView.findViewById(R.id.menu_button);
        if (menuButton == null) {
            throw new NullPointerException("Missing required view with ID: menu_button");
        }
        // A root that is not a ConstraintLayout throws ClassCastException here, after all four
        // lookups have succeeded.
        return new NidSimpleLoginIdViewBinding((ConstraintLayout) rootView, accountIcon, idText, loggedInText, menuButton);
    }
}

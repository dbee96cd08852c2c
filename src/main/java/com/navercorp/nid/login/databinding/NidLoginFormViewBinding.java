/*
 * Gives typed access to the nine required views of the id/password form layout, with the layout's
 * root exposed as the public rootLayout field. The constructor is private, so instances come only
 * from the inflate methods or from bind. bind looks each view up with View.findViewById, checks it
 * for null and passes all of them, with the root cast to LinearLayout, to the constructor. The
 * error messages carry the id name as a fixed string, so no Resources lookup is made when a view
 * is missing.
 */
package com.navercorp.nid.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import com.naver.shopping.biztalk.R;

/**
 * View references of the id/password form: each field with its frame, icon and clear button, and the line between them.
 */
public final class NidLoginFormViewBinding implements ViewBinding {

    /**
     * Public and final; getRoot returns this same object, so the two are interchangeable.
     */
    @NonNull
    public final LinearLayout rootLayout;

    /**
     * Typed as plain View, so the layout may use any view class for this id without breaking the
     * binding.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final AppCompatImageView idClearButton;

    @NonNull
    public final AppCompatImageView idIcon;

    @NonNull
    public final LinearLayout idLayout;

    /**
     * An AutoCompleteTextView: it can show a suggestion dropdown once an adapter is set, which
     * this class does not do.
     */
    @NonNull
    public final AutoCompleteTextView idText;

    @NonNull
    public final AppCompatImageView passwordClearButton;

    @NonNull
    public final AppCompatImageView passwordIcon;

    @NonNull
    public final LinearLayout passwordLayout;

    @NonNull
    public final AutoCompleteTextView passwordText;

    /**
     * Private, so every instance has passed the null checks in bind.
     */
    private NidLoginFormViewBinding(@NonNull LinearLayout rootLayout, @NonNull View divider, @NonNull AppCompatImageView idClearButton, @NonNull AppCompatImageView idIcon, @NonNull LinearLayout idLayout, @NonNull AutoCompleteTextView idText, @NonNull AppCompatImageView passwordClearButton, @NonNull AppCompatImageView passwordIcon, @NonNull LinearLayout passwordLayout, @NonNull AutoCompleteTextView passwordText) {
        this.rootLayout = rootLayout;
        this.divider = divider;
        this.idClearButton = idClearButton;
        this.idIcon = idIcon;
        this.idLayout = idLayout;
        this.idText = idText;
        this.passwordClearButton = passwordClearButton;
        this.passwordIcon = passwordIcon;
        this.passwordLayout = passwordLayout;
        this.passwordText = passwordText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static NidLoginFormViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NidLoginFormViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params. When attachToParent is true, parent must be
        // non-null, or addView below throws a NullPointerException.
        View root = inflater.inflate(R.layout.nid_login_form_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Finds each view of the layout under its root; a missing id throws, naming it. */
    @NonNull
    public static NidLoginFormViewBinding bind(@NonNull View rootView) {
        // View.findViewById also tests the root itself, so a root carrying this id would satisfy
        // the lookup. Each result is cast to the declared type, so a view of another class throws
        // ClassCastException.
        View divider = rootView.findViewById(R.id.divider);
        if (divider == null) {
            throw new NullPointerException("Missing required view with ID: divider");
        }
        AppCompatImageView idClearButton = rootView.findViewById(R.id.id_clear_button);
        if (idClearButton == null) {
            throw new NullPointerException("Missing required view with ID: id_clear_button");
        }
        AppCompatImageView idIcon = rootView.findViewById(R.id.id_icon);
        if (idIcon == null) {
            throw new NullPointerException("Missing required view with ID: id_icon");
        }
        LinearLayout idLayout = rootView.findViewById(R.id.id_layout);
        if (idLayout == null) {
            throw new NullPointerException("Missing required view with ID: id_layout");
        }
        AutoCompleteTextView idText = rootView.findViewById(R.id.id_text);
        if (idText == null) {
            throw new NullPointerException("Missing required view with ID: id_text");
        }
        AppCompatImageView passwordClearButton = rootView.findViewById(R.id.password_clear_button);
        if (passwordClearButton == null) {
            throw new NullPointerException("Missing required view with ID: password_clear_button");
        }
        AppCompatImageView passwordIcon = rootView.findViewById(R.id.password_icon);
        if (passwordIcon == null) {
            throw new NullPointerException("Missing required view with ID: password_icon");
        }
        LinearLayout passwordLayout = rootView.findViewById(R.id.password_layout);
        if (passwordLayout == null) {
            throw new NullPointerException("Missing required view with ID: password_layout");
        }
        AutoCompleteTextView passwordText = rootView.findViewById(R.id.password_text);
        if (passwordText == null) {
            throw new NullPointerException("Missing required view with ID: password_text");
        }
        // The cast runs after all nine checks; a root element that is not a LinearLayout throws
        // ClassCastException here.
        return new NidLoginFormViewBinding((LinearLayout) rootView, divider, idClearButton, idIcon, idLayout, idText, passwordClearButton, passwordIcon, passwordLayout, passwordText);
    }
}

/*
 * Inflates the horizontal social-login button layout and binds its icon and label under a
 * ConstraintLayout root. Both inflate overloads end in bind, which finds the icon and then the
 * label, throwing NullPointerException that names the first id absent. Since the constructor is
 * private, every instance comes from bind with both views set.
 */
package com.navercorp.nid.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.naver.shopping.biztalk.R;

public final class NidSocialLoginHorizontalButtonBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final AppCompatImageView iconView;

    @NonNull
    public final AppCompatTextView labelView;

    private NidSocialLoginHorizontalButtonBinding(@NonNull ConstraintLayout rootLayout, @NonNull AppCompatImageView iconView, @NonNull AppCompatTextView labelView) {
        this.rootLayout = rootLayout;
        this.iconView = iconView;
        this.labelView = labelView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static NidSocialLoginHorizontalButtonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NidSocialLoginHorizontalButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is created detached, with the parent's layout parameters, then added only if
        // attachToParent is true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.nid_social_login_horizontal_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Finds each view of the layout under its root; a missing id throws, naming it. */
    @NonNull
    public static NidSocialLoginHorizontalButtonBinding bind(@NonNull View rootView) {
        // findViewById covers the root and its descendants; a match of another view type fails the
        // implicit cast with ClassCastException.
        AppCompatImageView iconView = rootView.findViewById(R.id.icon_view);
        if (iconView == null) {
            throw new NullPointerException("Missing required view with ID: icon_view");
        }
        AppCompatTextView labelView = rootView.findViewById(R.id.label_view);
        if (labelView == null) {
            throw new NullPointerException("Missing required view with ID: label_view");
        }
        // The root itself must be a ConstraintLayout.
        return new NidSocialLoginHorizontalButtonBinding((ConstraintLayout) rootView, iconView, labelView);
    }
}

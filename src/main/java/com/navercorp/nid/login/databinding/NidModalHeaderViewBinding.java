/*
 * Inflates the modal header layout and gathers its title text view and two custom widgets under a
 * ConstraintLayout root. The inflate overloads end in bind, which fetches each view by id in turn
 * and throws on the first one absent, so the constructor only runs with all three present. The
 * constructor is private, which leaves bind as the sole way to get an instance.
 */
package com.navercorp.nid.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.naver.shopping.biztalk.R;
import com.navercorp.nid.login.ui.widget.NidAddOtherIdView;
import com.navercorp.nid.login.ui.widget.NidFindAndSignUpView;

/**
 * Holds the header title and its two widgets: the add-other-id view and the find-and-sign-up view.
 */
public final class NidModalHeaderViewBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final NidAddOtherIdView addOtherIdView;

    @NonNull
    public final NidFindAndSignUpView findAndSignUpView;

    @NonNull
    public final AppCompatTextView titleView;

    private NidModalHeaderViewBinding(@NonNull ConstraintLayout rootLayout, @NonNull NidAddOtherIdView addOtherIdView, @NonNull NidFindAndSignUpView findAndSignUpView, @NonNull AppCompatTextView titleView) {
        this.rootLayout = rootLayout;
        this.addOtherIdView = addOtherIdView;
        this.findAndSignUpView = findAndSignUpView;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static NidModalHeaderViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NidModalHeaderViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so bind works on the new root alone; with attachToParent true
        // the parent must be non-null and receives the root afterwards.
        View root = inflater.inflate(R.layout.nid_modal_header_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Finds each view of the layout under its root; a missing id throws, naming it. */
    @NonNull
    public static NidModalHeaderViewBinding bind(@NonNull View rootView) {
        // findViewById searches the root and its whole subtree and returns the first match; the
        // typed assignment casts it, so a view of another type under this id throws
        // ClassCastException.
        NidAddOtherIdView addOtherIdView = rootView.findViewById(R.id.add_other_id_view);
        if (addOtherIdView == null) {
            throw new NullPointerException("Missing required view with ID: add_other_id_view");
        }
        NidFindAndSignUpView findAndSignUpView = rootView.findViewById(R.id.find_and_sign_up_view);
        if (findAndSignUpView == null) {
            throw new NullPointerException("Missing required view with ID: find_and_sign_up_view");
        }
        AppCompatTextView titleView = rootView.findViewById(R.id.title_view);
        if (titleView == null) {
            throw new NullPointerException("Missing required view with ID: title_view");
        }
        // The root itself must be a ConstraintLayout, or this cast throws ClassCastException.
        return new NidModalHeaderViewBinding((ConstraintLayout) rootView, addOtherIdView, findAndSignUpView, titleView);
    }
}

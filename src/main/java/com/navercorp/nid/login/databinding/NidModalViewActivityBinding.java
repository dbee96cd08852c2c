/*
 * Inflates the modal activity layout and binds its fragment container and the outside view under a
 * ConstraintLayout root. bind looks up container before outside and throws NullPointerException
 * naming the first one absent. Only bind can call the private constructor, so every instance holds
 * both views.
 */
package com.navercorp.nid.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import com.naver.shopping.biztalk.R;

/**
 * View references of the modal activity layout: root, fragment container and the outside area around the sheet.
 */
public final class NidModalViewActivityBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final FragmentContainerView container;

    @NonNull
    public final View outside;

    private NidModalViewActivityBinding(@NonNull ConstraintLayout rootLayout, @NonNull FragmentContainerView container, @NonNull View outside) {
        this.rootLayout = rootLayout;
        this.container = container;
        this.outside = outside;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static NidModalViewActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NidModalViewActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent gives the root proper layout parameters while deferring attachment,
        // which the next step performs only when requested.
        View root = inflater.inflate(R.layout.nid_modal_view_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Finds each view of the layout under its root; a missing id throws, naming it. */
    @NonNull
    public static NidModalViewActivityBinding bind(@NonNull View rootView) {
        // The typed assignment casts the match; a view with this id of another type throws
        // ClassCastException.
        FragmentContainerView container = rootView.findViewById(R.id.container);
        if (container == null) {
            throw new NullPointerException("Missing required view with ID: container");
        }
        // outside is kept as a plain View, so any view type carrying this id is accepted.
        View outside = rootView.findViewById(R.id.outside);
        if (outside == null) {
            throw new NullPointerException("Missing required view with ID: outside");
        }
        // A root that is not a ConstraintLayout fails here with ClassCastException.
        return new NidModalViewActivityBinding((ConstraintLayout) rootView, container, outside);
    }
}

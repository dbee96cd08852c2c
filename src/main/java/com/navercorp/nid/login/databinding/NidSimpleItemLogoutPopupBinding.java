/*
 * Wraps the inflated nid_simple_item_logout_popup layout. inflate builds the view tree, adds it to
 * a parent when asked, and hands the root to bind. bind finds the one required child and builds
 * the binding around it. bind can also be called on its own for a view inflated elsewhere.
 */
package com.navercorp.nid.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.naver.shopping.biztalk.R;

/**
 * Menu of a saved account that is not logged in.
 */
public final class NidSimpleItemLogoutPopupBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView viewDeleteId;

    public NidSimpleItemLogoutPopupBinding(@NonNull LinearLayout rootView, @NonNull TextView viewDeleteId) {
        this.rootView = rootView;
        this.viewDeleteId = viewDeleteId;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NidSimpleItemLogoutPopupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NidSimpleItemLogoutPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches here, so it returns the layout's own root rather than the
        // parent. parent only supplies layout params, and addView below does the attaching, which
        // needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.nid_simple_item_logout_popup, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each view by id; a missing one throws with its resource name.
     */
    @NonNull
    public static NidSimpleItemLogoutPopupBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.view_delete_id;
        TextView viewDeleteId = ViewBindings.findChildViewById(rootView, id);
        if (viewDeleteId == null) {
            throw missing(rootView, id);
        }
        // The root must be this layout's LinearLayout; any other view type makes this cast throw.
        return new NidSimpleItemLogoutPopupBinding((LinearLayout) rootView, viewDeleteId);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}

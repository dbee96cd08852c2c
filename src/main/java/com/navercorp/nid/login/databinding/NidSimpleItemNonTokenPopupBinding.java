/*
 * Binds the nid_simple_item_non_token_popup layout, whose root LinearLayout holds two required
 * TextViews, viewLogout and viewOtn. inflate creates the tree without attaching, adds it to parent
 * when asked, then calls bind. bind looks up each child and fails on the first one it cannot find.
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
 * Menu of the logged-in account without a saved token.
 */
public final class NidSimpleItemNonTokenPopupBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView viewLogout;

    @NonNull
    public final TextView viewOtn;

    public NidSimpleItemNonTokenPopupBinding(@NonNull LinearLayout rootView, @NonNull TextView viewLogout, @NonNull TextView viewOtn) {
        this.rootView = rootView;
        this.viewLogout = viewLogout;
        this.viewOtn = viewOtn;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NidSimpleItemNonTokenPopupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NidSimpleItemNonTokenPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is left false so the returned view is the layout root that bind expects;
        // attachToParent true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.nid_simple_item_non_token_popup, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each view by id; a missing one throws with its resource name.
     */
    @NonNull
    public static NidSimpleItemNonTokenPopupBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.view_logout;
        TextView viewLogout = ViewBindings.findChildViewById(rootView, id);
        if (viewLogout == null) {
            throw missing(rootView, id);
        }
        // The lookups run in order, so a root lacking both children reports only view_logout; the
        // reused id variable names whichever lookup failed.
        id = R.id.view_otn;
        TextView viewOtn = ViewBindings.findChildViewById(rootView, id);
        if (viewOtn == null) {
            throw missing(rootView, id);
        }
        return new NidSimpleItemNonTokenPopupBinding((LinearLayout) rootView, viewLogout, viewOtn);
    }

    private static NullPointerException missing(View rootView, int id) {
        // getResourceName gives the id's full package:type/entry name for the message.
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}

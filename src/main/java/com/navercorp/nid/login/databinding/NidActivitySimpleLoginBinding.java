/*
 * Gives typed access to the views of one inflated nid_activity_simple_login tree. It resolves the
 * same six ids, with the same view types, as the account-management binding. As a distinct class,
 * though, its instances cannot be passed where that binding is expected. Both inflate methods
 * build the tree and hand the root to bind, which checks each id in turn and constructs the
 * binding with the root cast to LinearLayout.
 */
package com.navercorp.nid.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.naver.shopping.biztalk.R;

/**
 * Views of the saved-accounts screen (nid_activity_simple_login).
 */
public final class NidActivitySimpleLoginBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button buttonBack;

    @NonNull
    public final TextView viewConfidentIdInfo;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final Button viewAdd;

    @NonNull
    public final Button viewJoin;

    @NonNull
    public final LinearLayout viewFooter;

    /**
     * Public, so callers may build one from views of their own choosing; nothing here checks that
     * they belong to the same tree.
     */
    public NidActivitySimpleLoginBinding(@NonNull LinearLayout rootView, @NonNull Button buttonBack, @NonNull TextView viewConfidentIdInfo, @NonNull RecyclerView recyclerView, @NonNull Button viewAdd, @NonNull Button viewJoin, @NonNull LinearLayout viewFooter) {
        this.rootView = rootView;
        this.buttonBack = buttonBack;
        this.viewConfidentIdInfo = viewConfidentIdInfo;
        this.recyclerView = recyclerView;
        this.viewAdd = viewAdd;
        this.viewJoin = viewJoin;
        this.viewFooter = viewFooter;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NidActivitySimpleLoginBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for inflating with no parent and no attachment; the returned root is detached
        // and carries no parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NidActivitySimpleLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is never done by the inflater; the flag controls the addView call below,
        // which needs a non-null parent.
        View root = inflater.inflate(R.layout.nid_activity_simple_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each view by id; a missing one throws with its resource name.
     */
    @NonNull
    public static NidActivitySimpleLoginBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.button_back;
        // Looks only among the root's descendants. A null result stops binding at this id, and the
        // later ids are not checked.
        Button buttonBack = ViewBindings.findChildViewById(rootView, id);
        if (buttonBack == null) {
            throw missing(rootView, id);
        }
        id = R.id.view_confident_id_info;
        TextView viewConfidentIdInfo = ViewBindings.findChildViewById(rootView, id);
        if (viewConfidentIdInfo == null) {
            throw missing(rootView, id);
        }
        id = R.id.recycler_view;
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
        if (recyclerView == null) {
            throw missing(rootView, id);
        }
        id = R.id.view_add;
        Button viewAdd = ViewBindings.findChildViewById(rootView, id);
        if (viewAdd == null) {
            throw missing(rootView, id);
        }
        id = R.id.view_join;
        Button viewJoin = ViewBindings.findChildViewById(rootView, id);
        if (viewJoin == null) {
            throw missing(rootView, id);
        }
        id = R.id.view_footer;
        LinearLayout viewFooter = ViewBindings.findChildViewById(rootView, id);
        if (viewFooter == null) {
            throw missing(rootView, id);
        }
        // The root is cast only here, after every lookup, so a non-LinearLayout root throws
        // ClassCastException even when all six views exist.
        return new NidActivitySimpleLoginBinding((LinearLayout) rootView, buttonBack, viewConfidentIdInfo, recyclerView, viewAdd, viewJoin, viewFooter);
    }

    private static NullPointerException missing(View rootView, int id) {
        // The message carries the id's full resource name from getResourceName rather than the
        // bare number.
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}

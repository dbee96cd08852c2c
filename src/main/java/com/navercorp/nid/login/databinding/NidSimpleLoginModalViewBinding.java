/*
 * Binds the nid_simple_login_modal_view layout, a LinearLayout root holding a ViewStub, a
 * NidModalHeaderView, a RecyclerView and a plain View. inflate creates the tree without attaching,
 * adds it to parent when asked, and passes it to bind. The constructor is private, so bind is the
 * only way to build an instance, and bind fails on the first child it cannot find.
 */
package com.navercorp.nid.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.naver.shopping.biztalk.R;
import com.navercorp.nid.login.ui.widget.NidModalHeaderView;

/**
 * View references of the saved-accounts bottom sheet: header, id list, the space shown under a single id and the toast stub.
 */
public final class NidSimpleLoginModalViewBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootLayout;

    /**
     * A ViewStub replaces itself in its parent once inflated, so bind must run before the stub is
     * inflated or this lookup fails. The field keeps the stub, not the view it inflates.
     */
    @NonNull
    public final ViewStub customToast;

    @NonNull
    public final NidModalHeaderView header;

    @NonNull
    public final RecyclerView idListContainer;

    @NonNull
    public final View singleIdSpace;

    private NidSimpleLoginModalViewBinding(@NonNull LinearLayout rootLayout, @NonNull ViewStub customToast, @NonNull NidModalHeaderView header, @NonNull RecyclerView idListContainer, @NonNull View singleIdSpace) {
        this.rootLayout = rootLayout;
        this.customToast = customToast;
        this.header = header;
        this.idListContainer = idListContainer;
        this.singleIdSpace = singleIdSpace;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static NidSimpleLoginModalViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NidSimpleLoginModalViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach false makes the inflater return this layout's root, which bind casts to
        // LinearLayout.
        View root = inflater.inflate(R.layout.nid_simple_login_modal_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Finds each view of the layout under its root; a missing id throws, naming it. */
    @NonNull
    public static NidSimpleLoginModalViewBinding bind(@NonNull View rootView) {
        // findViewById also matches the root view itself, so these lookups cover the root as well
        // as its children.
        ViewStub customToast = rootView.findViewById(R.id.custom_toast);
        if (customToast == null) {
            throw new NullPointerException("Missing required view with ID: custom_toast");
        }
        NidModalHeaderView header = rootView.findViewById(R.id.header);
        if (header == null) {
            throw new NullPointerException("Missing required view with ID: header");
        }
        RecyclerView idListContainer = rootView.findViewById(R.id.id_list_container);
        if (idListContainer == null) {
            throw new NullPointerException("Missing required view with ID: id_list_container");
        }
        View singleIdSpace = rootView.findViewById(R.id.single_id_space);
        if (singleIdSpace == null) {
            throw new NullPointerException("Missing required view with ID: single_id_space");
        }
        // This line is reached only when all four lookups returned non-null; a root that is not a
        // LinearLayout throws on the cast.
        return new NidSimpleLoginModalViewBinding((LinearLayout) rootView, customToast, header, idListContainer, singleIdSpace);
    }
}

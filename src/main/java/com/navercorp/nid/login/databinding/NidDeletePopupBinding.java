/*
 * Inflates the delete popup layout and keeps its four text views in final fields so callers skip
 * repeated lookups. Both inflate overloads end in bind, which casts the root to FrameLayout and
 * resolves each child through find. A layout lacking any of them therefore fails when bind runs,
 * not on first use.
 */
package com.navercorp.nid.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.naver.shopping.biztalk.R;

/**
 * The delete confirmation: title, message and its two buttons.
 */
public final class NidDeletePopupBinding implements ViewBinding {

    private final FrameLayout rootLayout;

    public final AppCompatTextView message;

    public final AppCompatTextView negative;

    public final AppCompatTextView positive;

    public final AppCompatTextView title;

    public NidDeletePopupBinding(FrameLayout rootLayout, AppCompatTextView message, AppCompatTextView negative, AppCompatTextView positive, AppCompatTextView title) {
        this.rootLayout = rootLayout;
        this.message = message;
        this.negative = negative;
        this.positive = positive;
        this.title = title;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static NidDeletePopupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NidDeletePopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies only layout parameters here; attaching is done afterwards by hand,
        // so attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.nid_delete_popup, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NidDeletePopupBinding bind(@NonNull View rootView) {
        return new NidDeletePopupBinding((FrameLayout) rootView, find(rootView, R.id.message), find(rootView, R.id.negative), find(rootView, R.id.positive), find(rootView, R.id.title));
    }

    /**
     * Searches below the root for the id; if nothing is found it throws NullPointerException whose
     * message carries the id's full resource name.
     */
    private static AppCompatTextView find(View rootView, int id) {
        AppCompatTextView view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}

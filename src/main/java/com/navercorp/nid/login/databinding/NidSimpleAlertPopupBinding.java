/*
 * Gives typed access to the two text views of the alert layout. inflate builds
 * R.layout.nid_simple_alert_popup, and bind checks message, then positive, before building the
 * binding around the root cast to LinearLayout.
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
 * The max-accounts alert: a message and one button.
 */
public final class NidSimpleAlertPopupBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView message;

    /**
     * A TextView, not a Button; it handles taps only once a click listener is set on it.
     */
    @NonNull
    public final TextView positive;

    public NidSimpleAlertPopupBinding(@NonNull LinearLayout rootView, @NonNull TextView message, @NonNull TextView positive) {
        this.rootView = rootView;
        this.message = message;
        this.positive = positive;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NidSimpleAlertPopupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NidSimpleAlertPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, parent must be non-null or addView below throws a
        // NullPointerException.
        View root = inflater.inflate(R.layout.nid_simple_alert_popup, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each view by id; a missing one throws with its resource name.
     */
    @NonNull
    public static NidSimpleAlertPopupBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.message;
        // findChildViewById skips the root itself; if message is missing, positive is never looked
        // up.
        TextView message = ViewBindings.findChildViewById(rootView, id);
        if (message == null) {
            throw missing(rootView, id);
        }
        id = R.id.positive;
        TextView positive = ViewBindings.findChildViewById(rootView, id);
        if (positive == null) {
            throw missing(rootView, id);
        }
        // The root cast happens last and throws ClassCastException if the layout root is not a
        // LinearLayout.
        return new NidSimpleAlertPopupBinding((LinearLayout) rootView, message, positive);
    }

    private static NullPointerException missing(View rootView, int id) {
        // Resolves the id to its full resource name; an id unknown to these resources throws
        // Resources.NotFoundException instead.
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}

package com.navercorp.nid.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.naver.shopping.biztalk.R;

/**
 * View references of one provider icon in the social login layout.
 */
public final class LoginLayoutBinding implements ViewBinding {

    @NonNull
    public final FrameLayout rootLayout;

    @NonNull
    public final ImageView icon;

    private LoginLayoutBinding(@NonNull FrameLayout rootLayout, @NonNull ImageView icon) {
        this.rootLayout = rootLayout;
        this.icon = icon;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootLayout;
    }

    /** Inflates the layout with the parent's layout params; the caller adds the root. */
    @NonNull
    public static LoginLayoutBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return bind(inflater.inflate(R.layout.login_layout, parent, false));
    }

    /** Finds each view of the layout under its root; a missing id throws, naming it. */
    @NonNull
    public static LoginLayoutBinding bind(@NonNull View rootView) {
        ImageView icon = rootView.findViewById(R.id.icon);
        if (icon == null) {
            throw new NullPointerException("Missing required view with ID: icon");
        }
        return new LoginLayoutBinding((FrameLayout) rootView, icon);
    }
}

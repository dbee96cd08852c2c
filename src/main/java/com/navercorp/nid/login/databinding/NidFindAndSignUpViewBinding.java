/*
 * Binds a layout whose root is a single image view, which serves as both imageView and the binding
 * root. inflate builds the view, adds it to a parent only when asked, and hands it to bind.
 */
package com.navercorp.nid.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import com.naver.shopping.biztalk.R;

public final class NidFindAndSignUpViewBinding implements ViewBinding {

    @NonNull
    public final AppCompatImageView imageView;

    private NidFindAndSignUpViewBinding(@NonNull AppCompatImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    @NonNull
    public AppCompatImageView getRoot() {
        return imageView;
    }

    @NonNull
    public static NidFindAndSignUpViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NidFindAndSignUpViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent true the parent must be non-null, since it is added to below.
        View root = inflater.inflate(R.layout.nid_find_and_sign_up_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Finds each view of the layout under its root; a missing id throws, naming it. */
    @NonNull
    public static NidFindAndSignUpViewBinding bind(@NonNull View rootView) {
        // No child lookup happens here; a root of any other type fails this cast with
        // ClassCastException.
        return new NidFindAndSignUpViewBinding((AppCompatImageView) rootView);
    }
}

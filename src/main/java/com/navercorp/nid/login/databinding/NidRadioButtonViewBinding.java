/*
 * Inflates the radio button layout and binds its button and text view under a ConstraintLayout
 * root, giving callers direct typed fields. Both inflate overloads end in bind, which resolves the
 * button, then the text view, and throws NullPointerException naming the first one absent. The
 * private constructor leaves bind as the only way to build an instance.
 */
package com.navercorp.nid.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.naver.shopping.biztalk.R;

public final class NidRadioButtonViewBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final AppCompatButton button;

    @NonNull
    public final AppCompatTextView textView;

    private NidRadioButtonViewBinding(@NonNull ConstraintLayout rootLayout, @NonNull AppCompatButton button, @NonNull AppCompatTextView textView) {
        this.rootLayout = rootLayout;
        this.button = button;
        this.textView = textView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static NidRadioButtonViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NidRadioButtonViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches directly; the root is added only when attachToParent is true,
        // and then the parent must not be null.
        View root = inflater.inflate(R.layout.nid_radio_button_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Finds each view of the layout under its root; a missing id throws, naming it. */
    @NonNull
    public static NidRadioButtonViewBinding bind(@NonNull View rootView) {
        AppCompatButton button = rootView.findViewById(R.id.button);
        if (button == null) {
            throw new NullPointerException("Missing required view with ID: button");
        }
        AppCompatTextView textView = rootView.findViewById(R.id.text_view);
        if (textView == null) {
            throw new NullPointerException("Missing required view with ID: text_view");
        }
        // The root view has to be a ConstraintLayout for this cast to succeed.
        return new NidRadioButtonViewBinding((ConstraintLayout) rootView, button, textView);
    }
}

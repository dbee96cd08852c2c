/*
 * Gives typed access to the five required views of the logout popup content: four
 * NidRadioButtonView choices and the LinearLayout delete-option group. The inflate methods build
 * R.layout.nid_logout_popup_content_view and pass its root to bind. bind finds each view with
 * findViewById in alphabetical id order and throws on the first one missing. It then hands them to
 * the private constructor with the root cast to LinearLayout.
 */
package com.navercorp.nid.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.naver.shopping.biztalk.R;
import com.navercorp.nid.login.ui.widget.NidRadioButtonView;

/**
 * View references of the logout popup content: the logout and remove choices, and under remove the delete-this / delete-all choices.
 */
public final class NidLogoutPopupContentViewBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final NidRadioButtonView deleteAccountButton;

    @NonNull
    public final NidRadioButtonView deleteAllAccountsButton;

    /**
     * A plain LinearLayout reference; this class never changes its visibility or contents.
     */
    @NonNull
    public final LinearLayout deleteOptionLayout;

    @NonNull
    public final NidRadioButtonView logoutButton;

    @NonNull
    public final NidRadioButtonView removeButton;

    /**
     * Private; instances come only from bind, so all five references are non-null.
     */
    private NidLogoutPopupContentViewBinding(@NonNull LinearLayout rootLayout, @NonNull NidRadioButtonView deleteAccountButton, @NonNull NidRadioButtonView deleteAllAccountsButton, @NonNull LinearLayout deleteOptionLayout, @NonNull NidRadioButtonView logoutButton, @NonNull NidRadioButtonView removeButton) {
        this.rootLayout = rootLayout;
        this.deleteAccountButton = deleteAccountButton;
        this.deleteAllAccountsButton = deleteAllAccountsButton;
        this.deleteOptionLayout = deleteOptionLayout;
        this.logoutButton = logoutButton;
        this.removeButton = removeButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static NidLogoutPopupContentViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root's layout_ attributes are ignored and the view is
        // not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NidLogoutPopupContentViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is honoured by addView below, not by the inflater, so it needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.nid_logout_popup_content_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Finds each view of the layout under its root; a missing id throws, naming it. */
    @NonNull
    public static NidLogoutPopupContentViewBinding bind(@NonNull View rootView) {
        // Each lookup casts to NidRadioButtonView; a view of another class under the id throws
        // ClassCastException before the null check.
        NidRadioButtonView deleteAccountButton = rootView.findViewById(R.id.delete_account_button);
        if (deleteAccountButton == null) {
            throw new NullPointerException("Missing required view with ID: delete_account_button");
        }
        NidRadioButtonView deleteAllAccountsButton = rootView.findViewById(R.id.delete_all_accounts_button);
        if (deleteAllAccountsButton == null) {
            throw new NullPointerException("Missing required view with ID: delete_all_accounts_button");
        }
        LinearLayout deleteOptionLayout = rootView.findViewById(R.id.delete_option_layout);
        if (deleteOptionLayout == null) {
            throw new NullPointerException("Missing required view with ID: delete_option_layout");
        }
        NidRadioButtonView logoutButton = rootView.findViewById(R.id.logout_button);
        if (logoutButton == null) {
            throw new NullPointerException("Missing required view with ID: logout_button");
        }
        NidRadioButtonView removeButton = rootView.findViewById(R.id.remove_button);
        if (removeButton == null) {
            throw new NullPointerException("Missing required view with ID: remove_button");
        }
        // Runs after all five checks pass; a root that is not a LinearLayout throws
        // ClassCastException.
        return new NidLogoutPopupContentViewBinding((LinearLayout) rootView, deleteAccountButton, deleteAllAccountsButton, deleteOptionLayout, logoutButton, removeButton);
    }
}

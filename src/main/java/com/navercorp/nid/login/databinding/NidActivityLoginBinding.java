/*
 * Holds typed references to the 20 child views of the nid_activity_login layout and to its
 * LinearLayout root. inflate builds the layout and hands its root to bind, which resolves each id
 * in field order with ViewBindings.findChildViewById and throws on the first one not found. Only
 * when all are found does bind call the constructor, which stores them. The fields are final, so a
 * binding reflects one inflated tree.
 */
package com.navercorp.nid.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.naver.shopping.biztalk.R;

/**
 * Views of the id/password sign-in screen (nid_activity_login).
 */
public final class NidActivityLoginBinding implements ViewBinding {

    /**
     * Private and reached through getRoot; its type is LinearLayout because bind casts the root to
     * that.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * The fields follow the layout's ids turned from snake_case into camelCase, for example
     * button_back to buttonBack; each is final and set once by the constructor.
     */
    @NonNull
    public final Button buttonBack;

    @NonNull
    public final RelativeLayout viewId;

    @NonNull
    public final ImageView imageIdIcon;

    /**
     * An AutoCompleteTextView rather than a plain EditText, so it can show suggestions from an
     * adapter attached to it.
     */
    @NonNull
    public final AutoCompleteTextView textId;

    @NonNull
    public final ImageView buttonDeleteId;

    @NonNull
    public final RelativeLayout viewPw;

    @NonNull
    public final ImageView imagePwIcon;

    /**
     * Same widget type as textId; nothing in the binding sets its input type or masking.
     */
    @NonNull
    public final AutoCompleteTextView textPw;

    @NonNull
    public final ImageView buttonDeletePw;

    @NonNull
    public final TextView textErrorMessage;

    @NonNull
    public final Button buttonSignIn;

    @NonNull
    public final LinearLayout socialLoginContainer;

    @NonNull
    public final LinearLayout viewFoundAndJoin;

    @NonNull
    public final LinearLayout viewSimpleLogin;

    /**
     * Only the view is resolved here; the binding attaches no adapter or layout manager.
     */
    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final LinearLayout viewFooterFoundAndJoin;

    @NonNull
    public final LinearLayout viewFooter;

    @NonNull
    public final LinearLayout viewKeyboard;

    @NonNull
    public final Button viewKeyboardOpen;

    @NonNull
    public final Button viewKeyboardClose;

    public NidActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull Button buttonBack, @NonNull RelativeLayout viewId, @NonNull ImageView imageIdIcon, @NonNull AutoCompleteTextView textId, @NonNull ImageView buttonDeleteId, @NonNull RelativeLayout viewPw, @NonNull ImageView imagePwIcon, @NonNull AutoCompleteTextView textPw, @NonNull ImageView buttonDeletePw, @NonNull TextView textErrorMessage, @NonNull Button buttonSignIn, @NonNull LinearLayout socialLoginContainer, @NonNull LinearLayout viewFoundAndJoin, @NonNull LinearLayout viewSimpleLogin, @NonNull RecyclerView recyclerView, @NonNull LinearLayout viewFooterFoundAndJoin, @NonNull LinearLayout viewFooter, @NonNull LinearLayout viewKeyboard, @NonNull Button viewKeyboardOpen, @NonNull Button viewKeyboardClose) {
        this.rootView = rootView;
        this.buttonBack = buttonBack;
        this.viewId = viewId;
        this.imageIdIcon = imageIdIcon;
        this.textId = textId;
        this.buttonDeleteId = buttonDeleteId;
        this.viewPw = viewPw;
        this.imagePwIcon = imagePwIcon;
        this.textPw = textPw;
        this.buttonDeletePw = buttonDeletePw;
        this.textErrorMessage = textErrorMessage;
        this.buttonSignIn = buttonSignIn;
        this.socialLoginContainer = socialLoginContainer;
        this.viewFoundAndJoin = viewFoundAndJoin;
        this.viewSimpleLogin = viewSimpleLogin;
        this.recyclerView = recyclerView;
        this.viewFooterFoundAndJoin = viewFooterFoundAndJoin;
        this.viewFooter = viewFooter;
        this.viewKeyboard = viewKeyboard;
        this.viewKeyboardOpen = viewKeyboardOpen;
        this.viewKeyboardClose = viewKeyboardClose;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the same LinearLayout given to the constructor, which bind takes from the
        // inflated view.
        return rootView;
    }

    @NonNull
    public static NidActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root's layout attributes from XML are not resolved against a
        // container and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NidActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach set to false even when attaching, because inflate with attach true
        // returns the parent, not the layout root that bind must search and cast.
        View root = inflater.inflate(R.layout.nid_activity_login, parent, false);
        // attachToParent set to true requires a non-null parent; with null, addView is called on
        // null and throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each view by id; a missing one throws with its resource name.
     */
    @NonNull
    public static NidActivityLoginBinding bind(@NonNull View rootView) {
        // Holds the id of the current lookup, so the throw can name the view that was not found.
        int id;
        id = R.id.button_back;
        // Searches the descendants of rootView; a null result means the layout has no view with
        // this id.
        Button buttonBack = ViewBindings.findChildViewById(rootView, id);
        if (buttonBack == null) {
            // missing only builds the exception and this line throws it, so bind stops at the
            // first absent id and the later ones are never checked.
            throw missing(rootView, id);
        }
        id = R.id.view_id;
        RelativeLayout viewId = ViewBindings.findChildViewById(rootView, id);
        if (viewId == null) {
            throw missing(rootView, id);
        }
        id = R.id.image_id_icon;
        ImageView imageIdIcon = ViewBindings.findChildViewById(rootView, id);
        if (imageIdIcon == null) {
            throw missing(rootView, id);
        }
        id = R.id.text_id;
        // Assigned without a cast because findChildViewById is generic; a view of another class
        // under this id fails with ClassCastException at this assignment.
        AutoCompleteTextView textId = ViewBindings.findChildViewById(rootView, id);
        if (textId == null) {
            throw missing(rootView, id);
        }
        id = R.id.button_delete_id;
        ImageView buttonDeleteId = ViewBindings.findChildViewById(rootView, id);
        if (buttonDeleteId == null) {
            throw missing(rootView, id);
        }
        id = R.id.view_pw;
        RelativeLayout viewPw = ViewBindings.findChildViewById(rootView, id);
        if (viewPw == null) {
            throw missing(rootView, id);
        }
        id = R.id.image_pw_icon;
        ImageView imagePwIcon = ViewBindings.findChildViewById(rootView, id);
        if (imagePwIcon == null) {
            throw missing(rootView, id);
        }
        id = R.id.text_pw;
        AutoCompleteTextView textPw = ViewBindings.findChildViewById(rootView, id);
        if (textPw == null) {
            throw missing(rootView, id);
        }
        id = R.id.button_delete_pw;
        ImageView buttonDeletePw = ViewBindings.findChildViewById(rootView, id);
        if (buttonDeletePw == null) {
            throw missing(rootView, id);
        }
        id = R.id.text_error_message;
        TextView textErrorMessage = ViewBindings.findChildViewById(rootView, id);
        if (textErrorMessage == null) {
            throw missing(rootView, id);
        }
        id = R.id.button_sign_in;
        Button buttonSignIn = ViewBindings.findChildViewById(rootView, id);
        if (buttonSignIn == null) {
            throw missing(rootView, id);
        }
        id = R.id.social_login_container;
        LinearLayout socialLoginContainer = ViewBindings.findChildViewById(rootView, id);
        if (socialLoginContainer == null) {
            throw missing(rootView, id);
        }
        id = R.id.view_found_and_join;
        LinearLayout viewFoundAndJoin = ViewBindings.findChildViewById(rootView, id);
        if (viewFoundAndJoin == null) {
            throw missing(rootView, id);
        }
        id = R.id.view_simple_login;
        LinearLayout viewSimpleLogin = ViewBindings.findChildViewById(rootView, id);
        if (viewSimpleLogin == null) {
            throw missing(rootView, id);
        }
        id = R.id.recycler_view;
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
        if (recyclerView == null) {
            throw missing(rootView, id);
        }
        id = R.id.view_footer_found_and_join;
        LinearLayout viewFooterFoundAndJoin = ViewBindings.findChildViewById(rootView, id);
        if (viewFooterFoundAndJoin == null) {
            throw missing(rootView, id);
        }
        id = R.id.view_footer;
        LinearLayout viewFooter = ViewBindings.findChildViewById(rootView, id);
        if (viewFooter == null) {
            throw missing(rootView, id);
        }
        id = R.id.view_keyboard;
        LinearLayout viewKeyboard = ViewBindings.findChildViewById(rootView, id);
        if (viewKeyboard == null) {
            // Reached only after the seventeen lookups above succeed; the message then names
            // view_keyboard with its package and type, as getResourceName formats it.
            throw missing(rootView, id);
        }
        id = R.id.view_keyboard_open;
        Button viewKeyboardOpen = ViewBindings.findChildViewById(rootView, id);
        if (viewKeyboardOpen == null) {
            throw missing(rootView, id);
        }
        id = R.id.view_keyboard_close;
        Button viewKeyboardClose = ViewBindings.findChildViewById(rootView, id);
        if (viewKeyboardClose == null) {
            throw missing(rootView, id);
        }
        // Reached only when every lookup found its view; the cast throws ClassCastException if the
        // layout's root is not a LinearLayout.
        return new NidActivityLoginBinding((LinearLayout) rootView, buttonBack, viewId, imageIdIcon, textId, buttonDeleteId, viewPw, imagePwIcon, textPw, buttonDeletePw, textErrorMessage, buttonSignIn, socialLoginContainer, viewFoundAndJoin, viewSimpleLogin, recyclerView, viewFooterFoundAndJoin, viewFooter, viewKeyboard, viewKeyboardOpen, viewKeyboardClose);
    }

    private static NullPointerException missing(View rootView, int id) {
        // getResourceName gives the package:type/entry form, such as the full name of
        // id/button_back, so the message points to the exact layout id.
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}

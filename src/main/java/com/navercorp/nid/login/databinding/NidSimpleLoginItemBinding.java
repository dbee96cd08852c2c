/*
 * Binds the nid_simple_login_item layout: a FrameLayout root over itemLayout, textId, a viewIcon
 * FrameLayout, the iconMore image and the iconDelete text. inflate creates the tree, attaches it
 * manually when asked, and calls bind. bind resolves the five children in a fixed order and builds
 * the binding only when all are found. bind also serves views inflated elsewhere.
 */
package com.navercorp.nid.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.naver.shopping.biztalk.R;

/**
 * One saved account row: its id, and the more/delete icon.
 */
public final class NidSimpleLoginItemBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout itemLayout;

    @NonNull
    public final TextView textId;

    @NonNull
    public final FrameLayout viewIcon;

    @NonNull
    public final ImageView iconMore;

    @NonNull
    public final TextView iconDelete;

    /**
     * The constructor is public, so callers may pass views they found themselves; nothing here
     * checks them for null beyond the annotations.
     */
    public NidSimpleLoginItemBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout itemLayout, @NonNull TextView textId, @NonNull FrameLayout viewIcon, @NonNull ImageView iconMore, @NonNull TextView iconDelete) {
        this.rootView = rootView;
        this.itemLayout = itemLayout;
        this.textId = textId;
        this.viewIcon = viewIcon;
        this.iconMore = iconMore;
        this.iconDelete = iconDelete;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NidSimpleLoginItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NidSimpleLoginItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach stays false so the returned view is the FrameLayout root; attachToParent true
        // with a null parent fails at addView.
        View root = inflater.inflate(R.layout.nid_simple_login_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each view by id; a missing one throws with its resource name.
     */
    @NonNull
    public static NidSimpleLoginItemBinding bind(@NonNull View rootView) {
        // One id variable is reused so the thrown exception always names the lookup that just
        // failed.
        int id;
        id = R.id.item_layout;
        // findChildViewById searches only the root's children, not the root itself.
        LinearLayout itemLayout = ViewBindings.findChildViewById(rootView, id);
        if (itemLayout == null) {
            throw missing(rootView, id);
        }
        id = R.id.text_id;
        TextView textId = ViewBindings.findChildViewById(rootView, id);
        if (textId == null) {
            throw missing(rootView, id);
        }
        id = R.id.view_icon;
        FrameLayout viewIcon = ViewBindings.findChildViewById(rootView, id);
        if (viewIcon == null) {
            throw missing(rootView, id);
        }
        id = R.id.icon_more;
        ImageView iconMore = ViewBindings.findChildViewById(rootView, id);
        if (iconMore == null) {
            throw missing(rootView, id);
        }
        // Example: a layout holding every view but icon_delete passes the first four checks and
        // throws here, naming icon_delete by its full resource name.
        id = R.id.icon_delete;
        TextView iconDelete = ViewBindings.findChildViewById(rootView, id);
        if (iconDelete == null) {
            throw missing(rootView, id);
        }
        // The cast throws if the given root is not a FrameLayout.
        return new NidSimpleLoginItemBinding((FrameLayout) rootView, itemLayout, textId, viewIcon, iconMore, iconDelete);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}

package com.navercorp.nid.login.databinding;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * View references for a horizontal social login button: root layout, icon view and label view.
 */
public final class NidSocialLoginHorizontalButtonBinding {

    public final AppCompatImageView iconView;

    public final AppCompatTextView labelView;

    public final ConstraintLayout rootLayout;

    public NidSocialLoginHorizontalButtonBinding(ConstraintLayout rootLayout, AppCompatImageView iconView, AppCompatTextView labelView) {
        this.rootLayout = rootLayout;
        this.iconView = iconView;
        this.labelView = labelView;
    }

}

package com.navercorp.nid.login.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

/**
 * View references of the modal activity layout: root, fragment container and overlay view, stored
 * as passed.
 */
public final class NidModalViewActivityBinding {

    public final FragmentContainerView fragmentContainer;

    public final View overlayView;

    public final ConstraintLayout rootLayout;

    public NidModalViewActivityBinding(ConstraintLayout rootLayout, FragmentContainerView fragmentContainer, View overlayView) {
        this.rootLayout = rootLayout;
        this.fragmentContainer = fragmentContainer;
        this.overlayView = overlayView;
    }

}

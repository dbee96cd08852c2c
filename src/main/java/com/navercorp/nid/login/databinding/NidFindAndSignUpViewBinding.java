package com.navercorp.nid.login.databinding;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Holds the single image view of the find-and-sign-up view.
 */
public final class NidFindAndSignUpViewBinding {

    public final AppCompatImageView imageView;

    public NidFindAndSignUpViewBinding(AppCompatImageView imageView) {
        this.imageView = imageView;
    }


}

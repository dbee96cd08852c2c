package com.navercorp.nid.login.databinding;

import com.navercorp.nid.login.ui.widget.NidAddOtherIdView;
import com.navercorp.nid.login.ui.widget.NidFindAndSignUpView;

/**
 * Holds the two header widgets: the add-other-id view and the find-and-sign-up view.
 */
public final class NidModalHeaderViewBinding {

    public final NidAddOtherIdView addOtherIdView;

    public final NidFindAndSignUpView findAndSignUpView;

    public NidModalHeaderViewBinding(NidAddOtherIdView addOtherIdView, NidFindAndSignUpView findAndSignUpView) {
        this.addOtherIdView = addOtherIdView;
        this.findAndSignUpView = findAndSignUpView;
    }

}

package com.navercorp.nid.activity

/**
 * Request codes the SDK screens start each other with.
 */
object NidActivityRequestCode {
    /** The web browser screen (NidLoginActivity, NidSimpleLoginActivity, NidSimpleIdAddActivity read 2). */
    const val NID_WEB_VIEW = 2

    /** The id/password sign-in screen. */
    const val SIGN_IN = 100

    /** The one-time-number screen. */
    const val OTN = 101
}

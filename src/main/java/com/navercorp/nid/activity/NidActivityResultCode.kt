package com.navercorp.nid.activity

import android.app.Activity

/**
 * Result codes the SDK screens hand back to each other.
 */
object NidActivityResultCode {
    /** A finished login; the web browser screen reports it as RESULT_OK, so both are one code. */
    const val COMMON_LOGIN = Activity.RESULT_OK

    /** The web view refused the login; the extras carry " RESULT_CODE", " RESULT_TITLE", " RESULT_TEXT". */
    const val NID_WEB_VIEW_AUTH_FAIL = 730

    /** Results of an IDP sign-up/update page (NidLoginActivity: 710/711 replay the SNS login, 720 finishes). */
    const val IDP_JOIN_SUCCESS = 710
    const val IDP_JOIN_AND_NEED_UPDATE = 711
    const val IDP_UPDATE_SUCCESS = 720
}

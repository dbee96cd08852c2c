package com.navercorp.nid.login

import android.app.Activity
import com.navercorp.nid.activity.NidActivityResultCode

/**
 * Ends the web browser screen after an IDP sign-up or update page, with the result the login
 * screen replays the social login on.
 */
object NidActivityManager {

    @JvmStatic
    fun finishActivityIDPJoinSuccess(activity: Activity) {
        activity.setResult(NidActivityResultCode.IDP_JOIN_SUCCESS)
        activity.finish()
    }

    @JvmStatic
    fun finishActivityIDPJoinAndNeedUpdate(activity: Activity) {
        activity.setResult(NidActivityResultCode.IDP_JOIN_AND_NEED_UPDATE)
        activity.finish()
    }

    @JvmStatic
    fun finishActivityIDPUpdateSuccess(activity: Activity) {
        activity.setResult(NidActivityResultCode.IDP_UPDATE_SUCCESS)
        activity.finish()
    }
}

package com.navercorp.nid.idp.domain.usecase

import android.content.Context
import android.content.Intent
import androidx.annotation.Keep

/**
 * A social login provider that the host app hands in through NaverLoginSdk: the intent that starts
 * its login, and its result turned into an intent with SNS_NAME / SNS_TOKEN / SNS_ID /
 * SNS_ID_TOKEN (null when there is none).
 */
@Keep
interface IDProviderAction {
    fun login(context: Context): Intent

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Intent?
}

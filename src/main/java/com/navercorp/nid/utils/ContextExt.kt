package com.navercorp.nid.utils

import android.content.Context
import com.navercorp.nid.account.NidAccountManager

/**
 * True when the login screen should open on the saved-account list: at least one account is
 * saved on the device.
 */
fun Context.isStartSimpleLogin(): Boolean =
    runCatching { !NidAccountManager.getAccountList().isNullOrEmpty() }.getOrDefault(false)

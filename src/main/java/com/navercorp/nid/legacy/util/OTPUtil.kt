/*
 * Holds one injected OTPExtract under a shared lock and delegates OTP lookups to it; getOTP
 * returns null until inject has run.
 */
package com.navercorp.nid.legacy.util

import android.content.Context

import androidx.annotation.Keep

@Keep
object OTPUtil {
  private var instance: OTPExtract? = null

  @Synchronized
  @JvmStatic
  fun getOTP(context: Context): String? {
    return instance?.get(context)
  }

  @Synchronized
  @JvmStatic
  fun inject(extract: OTPExtract) {
    instance = extract
  }
}

/*
 * Opens the private SharedPreferences file named NaverLoginUIPreferenceData once, when
 * constructed, and hands it out as preferences.
 */
package com.navercorp.nid.preference

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.Keep

/** The login screens' own preference file. */
@Keep
class LoginUIPreferenceManager(context: Context) {
    val preferences: SharedPreferences =
        context.getSharedPreferences("NaverLoginUIPreferenceData", Context.MODE_PRIVATE)
}

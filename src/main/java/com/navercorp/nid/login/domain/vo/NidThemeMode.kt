package com.navercorp.nid.login.domain.vo

import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatDelegate

/** The theme the login screens use; mode is the AppCompat night mode it stands for. */
@Keep
enum class NidThemeMode(val mode: Int) {
    DEFAULT(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM),
    DARK(AppCompatDelegate.MODE_NIGHT_YES),
    LIGHT(AppCompatDelegate.MODE_NIGHT_NO),
}

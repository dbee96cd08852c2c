package com.naver.nelo.sdk.android

/**
 * NONE sends no session log at build; SEND_WITH_SAVE sends one tagged SessionSaved.
 */
enum class SessionMode {
    NONE,
    SEND_WITH_SAVE,
}

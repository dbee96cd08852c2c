package com.naver.nelo.sdk.android.log

import java.io.Serializable

/**
 * NORMAL logs are stored as log_type 1, CRASH logs as log_type 2.
 */
enum class LogType(val code: Int) : Serializable {
    NORMAL(1),
    CRASH(2),
}

package com.naver.nelo.sdk.android

/**
 * What CrashHandler does with an uncaught exception: NONE hands it on, SILENT sends the crash log
 * first, DIALOG asks the user in CrashReportDialog.
 */
enum class CrashReportMode {
    NONE,
    SILENT,
    DIALOG,
}

/*
 * Process-wide crash settings kept in mutable companion fields: how uncaught exceptions are
 * reported (SILENT by default) and the title and message for the crash dialog.
 */
package com.naver.nelo.sdk.android.config

import com.naver.nelo.sdk.android.CrashReportMode

abstract class CrashConfig {
    companion object {
        var reportMode: CrashReportMode = CrashReportMode.SILENT

        var dialogTitle: String = "App has crashed."

        var dialogMessage: String = "An unexpected error occurred forcing the application to stop. Please help us fix this by sending us error data, all you have to do is click OK."
    }
}

/*
 * Holds two lists of reserved field names, one for log fields and one for device fields.
 */
package com.naver.nelo.sdk.android.constant;

public abstract class NeloConstants {
    /**
     * StringUtils.isLogKey checks keys against this list while ignoring case, so adding a name
     * here reserves it in any capitalisation.
     */
    public static final String[] logKeys = {"txtToken", "projectKey", "projectVersion", "projectName",
            "body", "Exception", "ExceptionType", "StackTraceHashkey", "Cause",
            "logLevel", "logType", "logSource", "logTime", "sendTime",
            "NeloSDK", "NeloInstallID", "NeloEvent", "SessionSaved", "SessionID", "Platform",
            "DmpData", "DmpReport", "DmpFormat", "DmpType", "DmpSymbol", "SystemMetric", "UserId"
    };

    /**
     * isLogKey checks these after logKeys, and a name found in either list counts as reserved.
     */
    public static final String[] deviceKeys = {"Locale", "DeviceModel","NetworkType", "Carrier",
            "FreeDiskSpace", "FreeMemory",
            "CountryCode", "Rooted",
            "LogcatMain", "LogcatRadio", "LogcatEvents"
    };

}

package com.naver.nelo.sdk.android.utils;

import java.io.File;

/**
 * The folders where an su binary is looked for, and the file check AndroidUtil.isRooted uses.
 */
public abstract class RootChecker {
    public static final String[] suPaths = {
            "/data/local/", "/data/local/bin/", "/data/local/xbin/", "/sbin/", "/su/bin/",
            "/system/bin/", "/system/bin/.ext/", "/system/bin/failsafe/", "/system/sd/xbin/",
            "/system/usr/we-need-root/", "/system/xbin/"
    };

    public static boolean isFileExists(String path) {
        return new File(path).exists();
    }
}

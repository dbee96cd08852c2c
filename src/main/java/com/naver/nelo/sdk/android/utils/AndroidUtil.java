/*
 * Reports whether an su binary exists. It checks a known list of directories first, then each
 * entry of PATH; any error is logged and treated as not rooted.
 */
package com.naver.nelo.sdk.android.utils;

import java.util.Arrays;
import java.util.List;

public abstract class AndroidUtil {

    public static boolean isRooted() {
        boolean suFound = false;

        try {
            // RootChecker.suPaths entries are joined to "su" directly, so each entry has to end
            // with a slash, whereas PATH entries below get "/su" appended.
            for (String path : RootChecker.suPaths) {
                if (RootChecker.isFileExists(path + "su")) {
                    RuntimeUtils.logger.logInfo(path + "su was found!");
                    return true;
                }
            }

            // Also look through every directory listed in PATH
            List<String> paths = Arrays.asList(System.getenv("PATH").split(":"));
            if (paths != null) {
                for (String path : paths) {
                    if (RootChecker.isFileExists(path + "/su")) {
                        RuntimeUtils.logger.logInfo(path + " / su was found!");
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            RuntimeUtils.logger.logWarn("RootChecker,su find error occur : ", e);
        }

        return suFound;
    }
}

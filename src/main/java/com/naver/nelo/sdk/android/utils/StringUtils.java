/*
 * String helpers for replacing empty values with a default, validating names and detecting
 * reserved keys.
 */
package com.naver.nelo.sdk.android.utils;

import android.text.TextUtils;

import com.naver.nelo.sdk.android.constant.NeloConstants;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class StringUtils {
    /**
     * Null and empty strings both get the default.
     */
    public static String defaultIfEmpty(String str, String defaultStr) {
        return TextUtils.isEmpty(str) ? defaultStr : str;
    }

    public static boolean isValidName(String str) {
        if(TextUtils.isEmpty(str)){
            return false;
        }

        // The whole string must match: a letter first, then letters, digits, underscores or
        // hyphens. "app-1" passes, while "1app" and "my app" fail.
        Pattern ptn = Pattern.compile("[a-zA-Z]+[a-zA-Z0-9_-]*");
        Matcher matchData = ptn.matcher(str);
        return matchData.matches();
    }

    /**
     * Matches case-insensitively against both NeloConstants lists; a null key throws
     * NullPointerException.
     */
    public static boolean isLogKey(String key){
        for(String item : NeloConstants.logKeys){
            if(key.equalsIgnoreCase(item)) return true;
        }

        for(String item : NeloConstants.deviceKeys){
            if(key.equalsIgnoreCase(item)) return true;
        }

        return false;
    }
}

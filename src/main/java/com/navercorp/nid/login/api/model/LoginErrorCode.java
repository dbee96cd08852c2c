/*
 * Pairs each login error message with an English and a Korean text, and picks one of them by the
 * device language when asked.
 */
package com.navercorp.nid.login.api.model;

import android.content.Context;

import androidx.annotation.Keep;

import com.navercorp.nid.legacy.util.DeviceUtil;

/**
 * A message shown when a login ends without a text from the server.
 */
@Keep
public enum LoginErrorCode {
    /**
     * NONE has empty texts; getErrorCode gives it for NONE and SUCCESS results.
     */
    NONE("", ""),
    NORMAL_SIGNIN_INPUT_USERNAME("Please enter your ID.", "아이디를 입력해 주세요."),
    NORMAL_SIGNIN_INPUT_PASSWORD("Please enter your password.", "비밀번호를 입력해 주세요."),
    COMMON_SIGNIN_USER_CANCEL_ERROR("Sign-in was cancelled.", "로그인이 취소되었습니다."),
    COMMON_SIGNIN_NETWORK_ERROR("Could not connect to the server. Please try again.",
            "서버에 연결할 수 없습니다. 다시 시도해 주세요."),
    COMMON_SIGNIN_EXCEPTIONAL_ERROR("A temporary error occurred. Please try again.",
            "일시적인 오류가 발생했습니다. 다시 시도해 주세요.");

    private final String englishText;
    private final String koreanText;

    LoginErrorCode(String englishText, String koreanText) {
        this.englishText = englishText;
        this.koreanText = koreanText;
    }

    /** The message in the device's language (Korean or English). */
    public String getValue(Context context) {
        // If the language check throws, the English text is returned, the same as for any
        // non-Korean device.
        try {
            if (DeviceUtil.isKorean(context)) {
                return koreanText;
            }
        } catch (Exception ignore) {
        }
        return englishText;
    }
}

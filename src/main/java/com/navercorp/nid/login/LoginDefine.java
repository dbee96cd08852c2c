/*
 * Plain public static fields with defaults. Apart from the final constants, any code can change
 * them at run time.
 */
package com.navercorp.nid.login;

import androidx.annotation.Keep;

/**
 * Process-wide login settings. NLoginConfigurator and the application write them at start-up;
 * the login code reads them.
 */
@Keep
public final class LoginDefine {
    private LoginDefine() {
    }

    /**
     * These start as empty strings, so a read before configuration gets "" rather than null.
     */
    public static String SVC = "";
    public static String LINK_URL_CKEY = "";
    public static String VERSION = "";
    public static final String ENCODE_MODE_URL = "UTF-8";

    /**
     * NidLog reads this on every debug and info call.
     */
    public static boolean DEVELOPER_VERSION = false;
    /**
     * Of the flags from here down, only USE_SSO_LOGIN and SHOW_TITLE_BACKBTN start true.
     */
    public static boolean MANAGING_NNB = false;
    public static boolean USE_SSO_LOGIN = true;
    public static boolean USE_GROUP_ID = false;
    public static boolean SHOW_TITLE_BACKBTN = true;
    public static boolean TURN_ON_TRANSITION = false;
    public static boolean IS_TRANSITION_WEBVIEW = false;
    public static boolean ORIENTATION_LOCK = false;
    public static boolean isOtherSigningApp = false;

    /** Connect/read timeout of login requests, in milliseconds. */
    public static int TIMEOUT = 10000;
    /** Seconds after the last request before SSO refreshes the NID cookie. */
    public static int COOKIE_REFRESH_TIME = 60 * 60;

    /**
     * The resource ids and the lock direction start at 0 until something sets them.
     */
    public static int FORWARD_ENTER_ANIMATION_RES_ID = 0;
    public static int FORWARD_EXIT_ANIMATION_RES_ID = 0;
    public static int BACK_ENTER_ANIMATION_RES_ID = 0;
    public static int BACK_EXIT_ANIMATION_RES_ID = 0;
    public static int ORIENTATION_LOCK_DIRECTION = 0;

    public static int TITLE_IMAGE_RESOURCE_ID = 0;
    public static int TITLE_IMAGE_WIDTH_RESID = 0;
    public static int TITLE_IMAGE_HEIGHT_RESID = 0;

    /**
     * Fixed key names; unlike the settings above, they cannot be changed.
     */
    public static final String EXTRA_NAVER_ID = "naver_id";
    public static final String EXTRA_ENC_NAVER_ID = "enc_naver_id";
    public static final String EXTRA_NAVER_FULL_ID = "naver_full_id";
    public static final String EXTRA_NICK_NAME = "nick_name";
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_ERROR_MESSAGE = "error_message";
    public static final int ERROR_CODE_NONE = 0;
}

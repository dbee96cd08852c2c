/*
 * Lists login UI strings, each pairing an Android string resource name with English and Korean
 * fallback text. getLocalizedString() finds the resource id by reflecting over the app's generated
 * R$string class and reads the text from the app resources. Any failure along that path drops to
 * the fallback text, picking Korean or English from the device language.
 */
package com.navercorp.nid.legacy.util;

import android.content.Context;

import java.lang.reflect.Field;

public enum NLoginGlobalString {
    NETWORK_STATE_NOT_AVAILABLE("nloginresource_network_state_not_available",
            "Network is not available. Please check your network connection and try again.", "네트워크에 접속할 수 없습니다. 네트워크 연결상태를 확인해 주세요."),
    OTN_NEED_SESSION("nloginresource_otn_need_session", "Please, sign-in to see One-time number.", "일회용 로그인 번호를 이용하시려면 로그인이 필요합니다."),
    CANCEL("nloginglobal_common_cancel",
            "Cancel", "취소"),
    RETRY("nloginresource_common_retry",
            "Retry", "재시도"),
    CONFIRM("nloginglobal_common_ok",
            "OK", "확인");

    public final String resourceName;
    public final String koreanText;
    public final String englishText;

    /**
     * Arguments come in as resource name, English, Korean, which is why each constant above lists
     * the English text before the Korean.
     */
    NLoginGlobalString(String resourceName, String enText, String koText) {
        this.resourceName = resourceName;
        this.koreanText = koText;
        this.englishText = enText;
    }

    /**
     * @param context 앱 패키지의 R.string 에서 리소스를 찾음. 실패 시 기기 언어가 한국어인지 확인함.
     * @return 리소스 문자열. 찾지 못하면 한국어 또는 영어 기본 문자열.
     */
    public final String getLocalizedString(Context context) {
        try {
            // The class name comes from getPackageName(); if no R$string class exists under that
            // name, Class.forName throws and the fallback text is returned.
            String stringClassName = context.getPackageName() + ".R$string";
            Class stringClass = Class.forName(stringClassName);

            Field[] fields = stringClass.getDeclaredFields();
            // Starts at 0 so that a missing field ends in getString(0), which throws
            // Resources.NotFoundException and leads to the fallback; for example, CANCEL with no
            // matching field yields "취소" on a Korean device and "Cancel" otherwise.
            Integer fieldValue = 0;
            for (Field field : fields) {
                field.setAccessible(true);
                if (field.getName().equals(resourceName)) {
                    // For a static field the object passed to get() is ignored, so passing the
                    // Class object works.
                    fieldValue = (Integer) field.get(stringClass);   // Field type is int
                }
            }

            return context.getResources().getString(fieldValue);
        } catch (Exception e) {
            try {
                // If the language check itself throws, the English text is returned.
                if (DeviceUtil.isKorean(context)) {
                    return koreanText;
                }
            } catch (Exception e1) {

            }
            return englishText;
        }
    }
}

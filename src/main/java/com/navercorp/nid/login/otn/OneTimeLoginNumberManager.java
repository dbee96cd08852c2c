/*
 * Supplies the one-time login number for the current account. It reuses the number cached in login
 * preferences while that number is valid; otherwise it requests a new one and caches whatever
 * comes back. The nested enum maps the server's stat text to constants for both OneTimeLoginNumber
 * parsers.
 */
package com.navercorp.nid.login.otn;

import util.GeneralUtils;

import com.navercorp.nid.log.NidLog;
import com.navercorp.nid.login.api.NaverNidConnection;
import com.navercorp.nid.login.api.model.ResponseData;
import com.navercorp.nid.login.otn.ui.NidOneTimeNumberActivity;
import com.navercorp.nid.preference.LoginPreferenceManager;
import com.navercorp.nid.preference.NidLoginPreferenceManager;

public class OneTimeLoginNumberManager {
    private static final String LOG_TAG = "OneTimeLoginNumberManager";
    public static final String ONETIME_EXCEPTION_NUMBER = "--------";

    public enum OneTimeNumberResponseStat {
        SUCCESS("SUCCESS"),
        FAIL("FAIL"),
        WRONG_AUTH("WRONG_AUTH"),
        ERROR("ERROR"),
        TIMESTAMP_EXPIRE("TIMESTAMP_EXPIRE"),
        NEEDLOGIN("NEEDLOGIN");
        
        public final String value;

        private OneTimeNumberResponseStat(String str) {
            this.value = str;
        }

        /**
         * Matching ignores case; null or unmatched text throws IllegalArgumentException rather
         * than returning a default, so callers wanting a fallback must catch it.
         */
        public static OneTimeNumberResponseStat fromValue(String str) {
            if (str != null) {
                for (OneTimeNumberResponseStat stat : values()) {
                    if (str.equalsIgnoreCase(stat.value)) {
                        return stat;
                    }
                }
            }
            throw new IllegalArgumentException(GeneralUtils.joinStrings("No constant with text ", str, " found"));
        }
    }

    public static OneTimeLoginNumber getOneTimeLoginNumber(NidOneTimeNumberActivity nidOneTimeNumberActivity, String id, String otherId) {
        new LoginPreferenceManager(nidOneTimeNumberActivity);
        OneTimeLoginNumber otn = NidLoginPreferenceManager.INSTANCE.getOtn();
        if (otn == null || !otn.isValid()) {
            new ResponseData();
            String content = "";
            try {
                // A failed request leaves content empty, which yields a default FAIL instance;
                // that instance is saved too, replacing the cached one.
                content = new NaverNidConnection().requestOtnNumber(nidOneTimeNumberActivity, 8, true, null).mContent;
            } catch (Exception e) {
                NidLog.w(LOG_TAG, e);
            }
            otn = new OneTimeLoginNumber(content);
            NidLoginPreferenceManager.INSTANCE.saveOtn(otn);
        }
        // a number issued for a different account is not shown
        if (OneTimeNumberResponseStat.SUCCESS == otn.stat && !otn.otnId.equalsIgnoreCase(id) && !otn.otnId.equalsIgnoreCase(otherId)) {
            // The id test ignores case, so a number whose id differs from an argument only in
            // letter case is kept.
            otn.number = ONETIME_EXCEPTION_NUMBER;
            otn.stat = OneTimeNumberResponseStat.WRONG_AUTH;
        }
        return otn;
    }
}

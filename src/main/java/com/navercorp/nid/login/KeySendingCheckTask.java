/*
 * Background task that makes sure NLoginGlobalStatus.preferenceManager exists, reads the
 * key-sending value from NidLoginPreferenceManager, and logs it in developer builds; it produces
 * no result.
 */
package com.navercorp.nid.login;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.navercorp.nid.log.NidLog;
import com.navercorp.nid.preference.LoginPreferenceManager;
import com.navercorp.nid.preference.NidLoginPreferenceManager;

final class KeySendingCheckTask extends AsyncTask<Void, Void, Void> {
    @Override
    public final Void doInBackground(Void... params) {
        // Builds the manager from NLoginGlobalStatus.context, which
        // NLoginGlobalStatus.initialize() sets, so the task depends on that call having run.
        if (NLoginGlobalStatus.preferenceManager == null) {
            NLoginGlobalStatus.preferenceManager = new LoginPreferenceManager(NLoginGlobalStatus.context);
        }
        String keySendingNow = NidLoginPreferenceManager.INSTANCE.getKeySendingNow();
        String keyCompare = null;
        if (!TextUtils.isEmpty(keyCompare)) {
            throw null;
        }
        // DEVELOPER_VERSION is set from the xid argument of the six-argument setConfiguration().
        if (LoginDefine.DEVELOPER_VERSION) {
            NidLog.e("LoginConfigurator", "key - Done : " + keySendingNow);
            NidLog.e("LoginConfigurator", "key - comp : " + keyCompare);
        }
        return null;
    }

    KeySendingCheckTask() {
    }
}

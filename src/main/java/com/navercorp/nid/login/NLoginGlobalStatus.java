/*
 * Process-wide static state shared by the login code: the context, preference and account
 * managers, an executor and a cookie flag. initialize() stores the context, sets up
 * CookieSyncManager, clears session cookies once per process, creates each manager only if it is
 * still null, and resets the executor on every call.
 */
package com.navercorp.nid.login;

import android.accounts.AccountManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Process;
import android.webkit.CookieSyncManager;

import com.navercorp.nid.log.NidLog;
import com.navercorp.nid.login.cookie.NidCookieManager;
import com.navercorp.nid.preference.LoginPreferenceManager;
import com.navercorp.nid.preference.LoginUIPreferenceManager;

import java.util.concurrent.Executor;

public abstract class NLoginGlobalStatus {

  public static Context context;

  /**
   * Set on the first initialize() so that session cookies are removed once per process, not on
   * every configuration call.
   */
  public static boolean sessionCookieCleared;

  public static Executor asyncTaskExecutor;

  public static LoginPreferenceManager preferenceManager;
  public static LoginUIPreferenceManager uiPreferenceManager;
  public static AccountManager accountManager;

  public static void initialize(Context context) {
    // The context is replaced on every call, while managers created earlier keep the context they
    // were first built with.
    NLoginGlobalStatus.context = context;
    CookieSyncManager.createInstance(context);

    if (!sessionCookieCleared) {
      NidCookieManager.getInstance().removeSessionCookie();
      sessionCookieCleared = true;
    }

    if (preferenceManager == null) {
      NidLog.i("NLoginGlobalStatus", "----- galobalStatus initialized ----- (pid:" + Process.myPid() + ")");
      preferenceManager = new LoginPreferenceManager(context);
    }
    if (uiPreferenceManager == null) {
      uiPreferenceManager = new LoginUIPreferenceManager(context);
    }
    if (accountManager == null) {
      accountManager = AccountManager.get(context);
    }
    try {
      // Overwritten on every call, which discards any executor set earlier through
      // NLoginConfigurator.setAsyncTaskExecutor().
      asyncTaskExecutor = AsyncTask.THREAD_POOL_EXECUTOR;
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

}

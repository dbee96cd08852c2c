/*
 * Static entry point for configuring the login module. setConfiguration() stores service settings
 * in LoginDefine, then runs startup in order: app context, cookie manager, version logging,
 * NLoginGlobalStatus, account manager, the NNB cookie, the default cookie manager, a background
 * preference migration and log setup. The other setters only write values into LoginDefine,
 * AccountDefine or NLoginGlobalStatus, which other code reads later. One broadcast receiver at a
 * time is kept in a static field. setAsyncTaskExecutor() must follow setConfiguration(), because
 * NLoginGlobalStatus.initialize() overwrites the executor.
 */
package com.navercorp.nid.login;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import androidx.annotation.Keep;

import com.navercorp.nid.NidAppContext;
import com.navercorp.nid.account.AccountDefine;
import com.navercorp.nid.account.NidAccountManager;
import com.navercorp.nid.legacy.util.DeviceUtil;
import com.navercorp.nid.log.NidLog;
import com.navercorp.nid.login.broadcast.NidBroadcastReceiver;
import com.navercorp.nid.login.broadcast.NidStateCallback;
import com.navercorp.nid.login.cookie.CustomCookieManager;
import com.navercorp.nid.login.cookie.NidCookieManager;
import com.navercorp.nid.preference.NidLoginPreferenceManager;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.Executor;

@Keep
@Deprecated
public final class NLoginConfigurator {
	private static final String TAG = "LoginConfigurator";

	/**
	 * Holds the most recently registered receiver; registerLoginBroadcastReceiver() replaces it.
	 */
	private static NidBroadcastReceiver nidBroadcastReceiver;

	private static boolean isXIDVariant() {
		return false;
	}

	@Deprecated
	public static void setConfiguration(Context context, String svc, String linkUrlCkey, Boolean managingNNB, Boolean developmentServer, Boolean xid) {
		// xid is unboxed here, so a null xid throws NullPointerException. With xid true,
		// developmentServer is passed on as TRUE whatever the caller gave, for example false
		// becomes TRUE.
		LoginDefine.DEVELOPER_VERSION = xid;

		setConfiguration(context, svc, linkUrlCkey, managingNNB, xid ? Boolean.TRUE : developmentServer);

	}

	@Deprecated
	public static void setConfiguration(Context context, String svc, String linkUrlCkey, Boolean managingNNB, @Deprecated Boolean developmentServer) {
		NidLog.i(TAG, "----- setConfiguration ----- (pid:" + Process.myPid() + ")");

		// A null or empty svc keeps the previously stored LoginDefine.SVC, but setNNBCookie()
		// below still receives the raw svc argument.
		if (svc != null && svc.length() > 0) {
			LoginDefine.SVC = svc;
		}
		if (linkUrlCkey != null && linkUrlCkey.length() > 0) {
			LoginDefine.LINK_URL_CKEY = linkUrlCkey;
		}

		NidAppContext.init(context.getApplicationContext());

		NidCookieManager.getInstance().init();

		// Runs after SVC is stored because its log tag includes LoginDefine.SVC.
		loggingVersionInfo(context);

		// Receives the context as passed, whereas NidAppContext gets the application context.
		NLoginGlobalStatus.initialize(context);

		NidAccountManager.init();

		// managingNNB is unboxed, so null throws NullPointerException; MANAGING_NNB is only ever
		// set to true here, so a later call with false leaves an earlier true in place.
		if (managingNNB) {
			LoginDefine.MANAGING_NNB = true;
		}

		// The NNB cookie is written only when none exists yet.
		if (managingNNB && !NidCookieManager.getInstance().isExistNNBCookie()) {
			NidCookieManager.getInstance().setNNBCookie(context, svc);
		}

		CustomCookieManager.setDefaultCookieManager();

		// The migration runs on its own thread, so setConfiguration() returns without waiting for
		// it.
		new Thread(() -> NidLoginPreferenceManager.INSTANCE.checkNeedMigration(null)).start();

        NidLog.init();
        NidLog.setPrefix("NID_LOG");
	}

	public static void setTimeout(int timeout) {
		LoginDefine.TIMEOUT = timeout;
	}

	public static void setAccountTypeName(String name) {
		// A null or empty name is ignored; otherwise the same value becomes both the account type
		// and its display name.
		if (name != null && name.length() > 0) {
			AccountDefine.ACCOUNT_TYPE = name;
			AccountDefine.ACCOUNT_TYPE_NAME = name;
		}
	}

	/**
	 * NLoginGlobalStatus.initialize() resets this executor to AsyncTask.THREAD_POOL_EXECUTOR, so a
	 * value set before setConfiguration() is lost.
	 */
	public static void setAsyncTaskExecutor(Executor executor) {
		NLoginGlobalStatus.asyncTaskExecutor = executor;
	}

	public static void unregisterLoginBroadcastReceiver(Context context) {
		if (nidBroadcastReceiver != null) {
			nidBroadcastReceiver.unregister(context.getApplicationContext());
		}
	}

	public static void registerLoginBroadcastReceiver(Context context, NidStateCallback nidStateCallback) {
		// A receiver registered before is unregistered first, so only one receives the broadcasts.
		unregisterLoginBroadcastReceiver(context);
		nidBroadcastReceiver = new NidBroadcastReceiver();

		// Both register and unregister use the application context, so callers may pass any
		// Context from the app.
		nidBroadcastReceiver.register(context.getApplicationContext(), nidStateCallback);
	}

	public static void setTitleImgResId(int TITLE_IMAGE_RESOURCE_ID, int TITLE_IMAGE_WIDTH_RESID, int TITLE_IMAGE_HEIGHT_RESID) {

		LoginDefine.TITLE_IMAGE_RESOURCE_ID  = TITLE_IMAGE_RESOURCE_ID;
		LoginDefine.TITLE_IMAGE_WIDTH_RESID  = TITLE_IMAGE_WIDTH_RESID;
		LoginDefine.TITLE_IMAGE_HEIGHT_RESID = TITLE_IMAGE_HEIGHT_RESID;
	}

	public static int getTitleImgResId() {
		return LoginDefine.TITLE_IMAGE_RESOURCE_ID;
	}
	public static int getTitleImgWidthResId() {
		return LoginDefine.TITLE_IMAGE_WIDTH_RESID;
	}
	public static int getTitleImgHeightResId() {
		return LoginDefine.TITLE_IMAGE_HEIGHT_RESID;
	}

	/**
	 * 화면 orientation 을 고정하는 기능.
	 */
	public static void lockOrientation(int direction) {
		// The direction is only stored here; releaseOrientation() clears the flag but leaves the
		// stored direction until the next lock.
		LoginDefine.ORIENTATION_LOCK = true;
		LoginDefine.ORIENTATION_LOCK_DIRECTION = direction;
	}

	/**
	 * release하는 기능.
	 */
	public static void releaseOrientation() {
		LoginDefine.ORIENTATION_LOCK = false;
	}

	/**
	 * 로그인 액티비티가 열리거나 닫힐 때 사용자에게 보여주는 transition animation 을 설정하는 method.
	 *
	 * @param forwardEnterResId 로그인 액티비티가 열릴 때 들어오는 화면의 animation 리소스 id.
	 * @param forwardExitResId 로그인 액티비티가 열릴 때 나가는 화면의 animation 리소스 id.
	 * @param backEnterResId 로그인 액티비티가 닫힐 때 들어오는 화면의 animation 리소스 id.
	 * @param backExitResId 로그인 액티비티가 닫힐 때 나가는 화면의 animation 리소스 id.
	 * @param isTransitionWebview 웹뷰 전환에도 animation 을 적용할지 여부.
	 */
	public static void setUseTransitionAnimation(
			int forwardEnterResId, int forwardExitResId, int backEnterResId, int backExitResId, boolean isTransitionWebview) {
		// Nothing in this class sets TURN_ON_TRANSITION back to false.
		LoginDefine.TURN_ON_TRANSITION = true;
		LoginDefine.FORWARD_ENTER_ANIMATION_RES_ID = forwardEnterResId;
		LoginDefine.FORWARD_EXIT_ANIMATION_RES_ID = forwardExitResId;
		LoginDefine.BACK_ENTER_ANIMATION_RES_ID = backEnterResId;
		LoginDefine.BACK_EXIT_ANIMATION_RES_ID = backExitResId;
		LoginDefine.IS_TRANSITION_WEBVIEW = isTransitionWebview;
	}

	public static void setOtherSigningApp(boolean isOtherSigningApp) {
		LoginDefine.isOtherSigningApp = isOtherSigningApp;
	}

	public static boolean isOtherSigningApp() {
		return LoginDefine.isOtherSigningApp;
	}

	/**
	 * Builds a status line about the OAuth login module. "0.0.0" marks a module that could not be
	 * found or queried, and then both intent checks are skipped, giving "Version:0.0.0, enabled:
	 * (1st:false, 2nd:false)".
	 */
	private static String getOAuthLoginModStat(Context context) {
		boolean is1stEnabled = false;
		boolean is2ndEnabled = false;
		String OAuthModuleVersion = "0.0.0";
		try {
			Class OLogClazz    = Class.forName("com.nhn.android.naverlogin.OAuthLogin");
			Method VersionM = OLogClazz.getMethod("getVersion");
			if (VersionM != null) {
				// getVersion is static, so invoke() is given a null target.
				OAuthModuleVersion = (String) VersionM.invoke(null);
			}
		} catch (Exception e1) {
		}

		if (!"0.0.0".equalsIgnoreCase(OAuthModuleVersion)) {
			try {
				is1stEnabled = DeviceUtil.isOAuthIntentEnabled(context);
				// the 2nd intent is only checked when the 1st check succeeded
				try {
					is2ndEnabled = DeviceUtil.isOAuth2ndIntentEnabled(context);
				} catch (Exception e) {
				}
			} catch (Exception e) {
			}
		}

		return "Version:" + OAuthModuleVersion + ", enabled: " + "(1st:" + is1stEnabled + ", 2nd:" + is2ndEnabled + ")";

	}

	/**
	 * 동일 패키지의 버젼. 자신의 버젼 로깅, OAuthModule 정보 확인 로깅
	 *
	 */
	private static void loggingVersionInfo(Context context) {
		String pkg_log_tag = "NaverLogin|"+LoginDefine.SVC;

		// Logs a version line for each of these two packages that is installed and an error line
		// for each one that is missing.
		final String[] apps = {"com.nhn.android.search", context.getPackageName()};
		for (String app : apps) {
			PackageInfo info = null;
			try {
				info = context.getPackageManager().getPackageInfo(app,
						PackageManager.GET_SIGNATURES | PackageManager.GET_GIDS);
			} catch (PackageManager.NameNotFoundException e) {
				// not installed; logged below
			}

			if (null != info) {
				String version = "[" + app + "] Version:"
						+ info.versionCode
						+ ", versionName:"
						+ info.versionName + ", gid:"
						+ (info.gids != null ? Arrays.toString(info.gids) : "no-access")
						+ ", pid:"
						+ Process.myPid()
						+ ", uid:"
						+ info.applicationInfo.uid;
				NidLog.i(pkg_log_tag, version);
			} else {
				String log = "[" + app + "] not installed";
				NidLog.e(pkg_log_tag, log);
			}
		}

		// login module version logging
		final String login_mod_log_tag = "LoginModule] Version:";
		// Produces a line such as "[LoginModule] Version:" followed by LoginDefine.VERSION.
		NidLog.i(pkg_log_tag, "[" + login_mod_log_tag + LoginDefine.VERSION);

		// OAuth module version check
		final String OAuth_mod_log_tag = "OAuthModule] ";
		NidLog.i(pkg_log_tag, "[" + OAuth_mod_log_tag + getOAuthLoginModStat(context));
	}

	@Deprecated
	public static void setUseGroupId(boolean use) {
		LoginDefine.USE_GROUP_ID = use;
	}

	@Deprecated
	public static void disableSSOLogin() {
		// Only turns SSO login off; nothing in this class turns it back on.
		LoginDefine.USE_SSO_LOGIN = false;
	}

	private static void doBackgroundProcess() {
		// execute() uses AsyncTask's default executor, not NLoginGlobalStatus.asyncTaskExecutor.
		new KeySendingCheckTask().execute();
	}
}

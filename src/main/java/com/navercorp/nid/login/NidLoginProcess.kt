/*
 * Does the bookkeeping around a login attempt. handleLoginStart runs first: it broadcasts a local
 * started event and records the simple-login try id. handleLoginResult runs afterwards: it picks
 * the effective id, stores the simple-login account and confident id on success, invalidates the
 * token on an OAuth failure, broadcasts a finished event and triggers a backup. Both broadcasts
 * are limited to the app's own package and are sent only for login types whose isSaveResult is
 * true.
 */
package com.navercorp.nid.login

import android.content.Context
import android.content.Intent
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.naver.shopping.biztalk.R
import com.navercorp.nid.account.NaverAccount
import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.api.LoginType
import com.navercorp.nid.login.api.NaverNidConnection
import com.navercorp.nid.login.api.callback.CheckConfidentIdCallback
import com.navercorp.nid.login.api.model.LoginResult
import com.navercorp.nid.login.api.model.ResponseData
import com.navercorp.nid.preference.NidLoginPreferenceManager

abstract class NidLoginProcess {
  companion object {
    private const val TAG = "NidLoginProcess"

    /**
     * Registers tryId with the account manager using the result's token and secret; it returns
     * early when the login type does not save simple tokens or the account manager refuses to add
     * this id.
     */
    @JvmStatic
    fun saveSimpleLoginAccount(
      context: Context,
      type: LoginType,
      loginResult: LoginResult,
      tryId: String?
    ) {
      if (!type.isSaveSimpleToken() ||
        !NidAccountManager.isAbleAddingSimpleLoginAccount(context, tryId)) {
        return
      }

      val loginResultInfo = loginResult.mLoginResultInfo
      var newCookie = loginResultInfo.mResultToken
      val resultTokenSecret = loginResultInfo.mResultTokenSecret

      if (LoginDefine.DEVELOPER_VERSION) {
        NidLog.d(TAG, "loginType:" + type)
      }

      try {
        // Token fallback order: the result token, then the token already stored for tryId, then a
        // placeholder built from the service name and version. setAccountOnManager is therefore
        // never given an empty token.
        if (newCookie.isNullOrEmpty()) {
          newCookie = NidAccountManager.getToken(tryId)
        }
        if (newCookie.isNullOrEmpty()) {
          newCookie = "EmptyBy" + LoginDefine.SVC + "_" + LoginDefine.VERSION
        }

        // The secret follows the same three-step fallback as the token.
        var newTokenSecret = resultTokenSecret
        if (newTokenSecret.isNullOrEmpty())
          newTokenSecret = NidAccountManager.getTokenSecret(tryId)
        if (newTokenSecret.isNullOrEmpty()) {
          newTokenSecret = "EmptyBy" + LoginDefine.SVC + "_" + LoginDefine.VERSION
        }

        NidAccountManager.setAccountOnManager(context, tryId, newCookie, newTokenSecret)
      } catch (e: SecurityException) {
        NidLog.w(TAG, e)
        val simpleIdSecurityExceptionMessage =
          String.format(context.getString(R.string.nid_simple_id_security_exception),
            NidAccountManager.getAuthenticatorAppName(context))
        Toast.makeText(context, simpleIdSecurityExceptionMessage, Toast.LENGTH_LONG).show()
      }
    }

    @JvmStatic
    fun saveConfidentId(context: Context, effectiveId: String?, confidentId: String?) {
      // An empty or null confident id stores nothing; the last argument passes whether the account
      // count is above zero.
      if (!confidentId.isNullOrEmpty()) {
        NidAccountManager.setHasConfidentId(context,
          effectiveId,
          true,
          confidentId,
          NidAccountManager.getAccountCount() > 0)
      }
    }

    @JvmStatic
    fun handleLoginResult(
      context: Context,
      loginType: LoginType,
      tryId: String,
      loginResult: LoginResult
    ) {
      // The effective id from the result replaces tryId when it is present; reading it is guarded,
      // so any exception leaves tryId in use.
      var id: String = tryId
      try {
        if (!loginResult.mAccountInfo.mEffectiveId.isNullOrEmpty()) {
          id = loginResult.mAccountInfo.mEffectiveId
        }
      } catch (e: Exception) {
        NidLog.w(TAG, e)
      }

      if (loginResult.isLoginSuccess()) {
        if (loginType.isSimpleLogin()) {
          // When another signing app is flagged, the simple-login account is not saved, but the
          // confident id handling below still runs.
          if (NLoginConfigurator.isOtherSigningApp()) {
            NidLog.d(TAG, "isOtherSigningApp is true")
          } else {
            NidLog.d(TAG, "isOtherSigningApp is false")
            saveSimpleLoginAccount(context, loginType, loginResult, id)
          }

          // Set only after saveConfidentId runs; an exception while reading the account info
          // leaves it false.
          var confidentIdSaved = false
          try {
            val confidentId = loginResult.mAccountInfo.mConfidentId
            if (!confidentId.isNullOrEmpty()) {
              saveConfidentId(context, loginResult.mAccountInfo.mEffectiveId, confidentId)
              confidentIdSaved = true
            }
          } catch (e: Exception) {
            e.printStackTrace()
          }

          // Without a confident id from the result, SNS logins ask the server instead
          if (!confidentIdSaved && LoginType.SNS_LOGIN == loginType) {
            NaverNidConnection().requestCheckConfidentId(
              context,
              true,
              NidAccountManager.getAccountList(),
              false,
              object : CheckConfidentIdCallback() {
                // The callback adds nothing beyond the base implementation's handling of the
                // result.
                override fun onResult(result: ResponseData) {
                  super.onResult(result)
                }
              }
            )
          }

          // Only GET_TOKEN and TOKEN logins update the last successful simple id; other
          // simple-login types leave it unchanged.
          if (LoginType.GET_TOKEN == loginType || LoginType.TOKEN == loginType) {
            NidLoginPreferenceManager.lastSuccessSimpleId = id
          }
        }
      } else if (loginResult.isLoginFail() &&
        loginType.isMakeTokenInvalidWhenAuthFail() &&
        LoginResult.LoginResultType.OAUTH_FAULT == loginResult.mLoginResultInfo.mResultCode
      ) {
        // The token is invalidated only when all three conditions hold: a failed login, a type
        // that asks for invalidation, and the OAUTH_FAULT result code. Other failures leave the
        // stored token alone.
        NidAccountManager.invalidateToken(id)
      }

      if (loginType.isSaveResult()) {
        try {
          // The finished event is sent through LocalBroadcastManager for this package only; a
          // failure is logged and does not stop the backup step below.
          LocalBroadcastManager.getInstance(context).sendBroadcast(
            Intent("com.nhn.android.nid.login.finished")
              .setPackage(context.packageName)
          )
        } catch (e: Exception) {
          NidLog.w(TAG, e)
        }
      }

      // Backup follows any successful login except BS_TOKEN_LOGIN, whether or not the login type
      // is a simple login.
      if (loginResult.isLoginSuccess() && loginType != LoginType.BS_TOKEN_LOGIN) {
        NidLoginManager.backup()
      }
    }

    /**
     * 로그인 시작 전 수행 작업 + SimpleLogin 관련 이력 처리.
     *
     * @param context        context
     * @param loginType      login type
     * @param tryId 로그인 시도하는 id.
     */
    @JvmStatic
    fun handleLoginStart(context: Context, loginType: LoginType, tryId: String?) {
      if (loginType.isSaveResult()) {
        try {
          val intent = Intent("com.nhn.android.nid.login.started")
          // Extras are attached only when a user is already logged in, so otherwise the started
          // event carries none. try_id is tryId passed through getRidOfNaverEmail and then
          // getEffectiveIdFromFullId.
          if (NidLoginManager.isLoggedIn) {
            intent
              .putExtra("id", NidLoginManager.effectiveId)
              .putExtra("fid",
                NaverAccount.getRidOfNaverEmail(NidLoginManager.naverFullId))
              .putExtra("try_id",
                NaverAccount.getEffectiveIdFromFullId(NaverAccount.getRidOfNaverEmail(tryId)))
              .putExtra("cookie", NidLoginManager.cookie)
          }
          intent.setPackage(context.packageName)
          LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        } catch (e: Exception) {
          NidLog.w(TAG, e)
        }
      }

      if (loginType.isSimpleLogin()) {
        // This runs even if the broadcast above failed, because that exception is caught and
        // logged.
        NidLoginPreferenceManager.lastTrySimpleId = tryId
      }
    }
  }
}

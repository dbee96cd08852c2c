/*
 * Routes a click to the social-login flow or the logout flow, chosen by the type code. The three
 * untyped constructor values are cast in onClick to what that flow needs. The social-login flow
 * first checks whether another simple-login account may be added. It then either asks for terms
 * consent, with the positive button resuming the same launch, or builds the provider's login
 * intent and hands it to the matching launcher on the container. The logout flow needs a data
 * connection, then passes the checked popup option to the popup's callback.
 */
package login.click

import android.app.AlertDialog
import android.content.Context
import android.view.View
import com.naver.shopping.biztalk.R
import com.navercorp.nid.NidAppContext
import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.idp.domain.usecase.IDProviderAction
import com.navercorp.nid.idp.ui.view.NidSocialLoginContainer
import com.navercorp.nid.idp.ui.widget.NidSocialLoginHorizontalButton
import com.navercorp.nid.legacy.util.NLoginGlobalString
import com.navercorp.nid.login.NaverLoginSdk
import com.navercorp.nid.login.databinding.NidLogoutPopupContentViewBinding
import com.navercorp.nid.login.popup.NidSimpleAlertPopup
import com.navercorp.nid.login.ui.popup.NidLogoutPopup
import com.navercorp.nid.utils.NidNetworkUtil

/**
 * Types 0 to 2 run the same social-login flow and differ only in the launcher used (Line, Facebook, Google); any
 * other type handles the logout popup.
 */
class LoginClickListener(
  private val source: Any?,
  private val action: Any?,
  private val extra: Any?,
  private val type: Int
  ) : View.OnClickListener {

  /**
   * Each branch casts source, action and extra to its own types, so a listener built with a
   * mismatched combination throws ClassCastException only when it is clicked.
   */
  override fun onClick(view: View) {
    when (type) {
      0 -> {
        val button = source as NidSocialLoginHorizontalButton
        val idp = action as IDProviderAction
        val container = extra as NidSocialLoginContainer
        // Inside with(button), context is the button's context, while the login intent itself is
        // built from the container's context.
        with(button) {
          // When no more simple-login accounts can be added, only an alert popup is shown and no
          // login starts.
          if (!NidAccountManager.isAbleAddingSimpleLoginAccount(context)) {
            NidSimpleAlertPopup(context).show()
          } else {
            if (NaverLoginSdk.isEnableSocialLoginTermsPopup) {
              // The positive listener gets the same type, so accepting the terms launches the same
              // provider as the direct path below. The negative listener is given the type too.
              AlertDialog.Builder(context)
                  .setMessage(R.string.nid_idp_term_message)
                  .setPositiveButton(
                      R.string.nid_idp_term_positive,
                      SocialLoginDialogListener(idp, container, 0)
                  )
                  .setNegativeButton(
                      R.string.nid_idp_term_negative,
                      DialogDismissListener(0)
                  )
                  .show()
            } else {
              val intent = idp.login(container.context)
              // The launcher is nullable; if it is not set, the intent is built but nothing is
              // launched.
              container.lineLauncher?.launch(intent)
            }
          }
        }
      }
      // This branch and the next repeat type 0 step for step, so a change to one must be copied to
      // the others and kept in line with SocialLoginDialogListener's type mapping.
      1 -> {
        val button = source as NidSocialLoginHorizontalButton
        val idp = action as IDProviderAction
        val container = extra as NidSocialLoginContainer
        with(button) {
          if (!NidAccountManager.isAbleAddingSimpleLoginAccount(context)) {
            NidSimpleAlertPopup(context).show()
          } else {
            if (NaverLoginSdk.isEnableSocialLoginTermsPopup) {
              AlertDialog.Builder(context)
                  .setMessage(R.string.nid_idp_term_message)
                  .setPositiveButton(
                      R.string.nid_idp_term_positive,
                      SocialLoginDialogListener(idp, container, 1)
                  )
                  .setNegativeButton(
                      R.string.nid_idp_term_negative,
                      DialogDismissListener(1)
                  )
                  .show()
            } else {
              val intent = idp.login(container.context)
              container.facebookLauncher?.launch(intent)
            }
          }
        }
      }
      2 -> {
        val button = source as NidSocialLoginHorizontalButton
        val idp = action as IDProviderAction
        val container = extra as NidSocialLoginContainer
        with(button) {
          if (!NidAccountManager.isAbleAddingSimpleLoginAccount(context)) {
            NidSimpleAlertPopup(context).show()
          } else {
            if (NaverLoginSdk.isEnableSocialLoginTermsPopup) {
              AlertDialog.Builder(context)
                  .setMessage(R.string.nid_idp_term_message)
                  .setPositiveButton(
                      R.string.nid_idp_term_positive,
                      SocialLoginDialogListener(idp, container, 2)
                  )
                  .setNegativeButton(
                      R.string.nid_idp_term_negative,
                      DialogDismissListener(2)
                  )
                  .show()
            } else {
              val intent = idp.login(container.context)
              container.googleLauncher?.launch(intent)
            }
          }
        }
      }
      else -> {
        val context = source as Context
        val popup = action as NidLogoutPopup
        val callback = extra as NidLogoutPopup.Callback
        // Without a data connection, only a localized toast is shown and the popup's choices are
        // not read.
        if (!NidNetworkUtil.isDataConnected()) {
          val message = NLoginGlobalString.NETWORK_STATE_NOT_AVAILABLE.getLocalizedString(context)
          NidAppContext.toast(message)
        } else {
          val binding: NidLogoutPopupContentViewBinding = popup.binding
          // The choices are checked in the order logout, remove all, remove this one and the
          // first checked one wins; if none is checked, nothing happens.
          if (binding.logoutButton.isChecked) {
            callback.onLogoutConfirmed()
          } else if (binding.deleteAllAccountsButton.isChecked) {
            callback.onRemoveAllAccounts()
          } else if (binding.deleteAccountButton.isChecked) {
            callback.onRemoveAccountConfirmed()
          }
        }
      }
    }
  }
}

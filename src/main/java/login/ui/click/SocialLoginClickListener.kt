/*
 * Gates a social-login button click. The IDP's own click listener runs only when NidAccountManager
 * allows adding another simple-login account; otherwise a NidSimpleAlertPopup is shown. The
 * facebook, line and google branches run identical code, so kind does not change the outcome.
 */
package login.ui.click

import android.content.Context
import android.view.View
import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.idp.IDPInfo
import com.navercorp.nid.login.popup.NidSimpleAlertPopup

class SocialLoginClickListener(
    val context: Context,
    val idpInfo: IDPInfo,
    val kind: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when(kind){
            0 -> { // facebook
                if (NidAccountManager.isAbleAddingSimpleLoginAccount(context)) {
                    // The clicked view v is passed through unchanged, so the IDP listener receives
                    // the same view that was tapped.
                    idpInfo.clickListener.onClick(v)
                } else {
                    NidSimpleAlertPopup(context).show()
                }
            }

            1 -> { // line
                if (NidAccountManager.isAbleAddingSimpleLoginAccount(context)) {
                    idpInfo.clickListener.onClick(v)
                } else {
                    NidSimpleAlertPopup(context).show()
                }
            }

            else -> { // google
                if (NidAccountManager.isAbleAddingSimpleLoginAccount(context)) {
                    idpInfo.clickListener.onClick(v)
                } else {
                    NidSimpleAlertPopup(context).show()
                }
            }
        }
    }
}

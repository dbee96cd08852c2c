package listener

import android.content.Intent
import android.view.View
import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.login.NLoginGlobalUIManager
import com.navercorp.nid.login.info.NidLoginInfoActivity
import com.navercorp.nid.login.popup.NidSimpleAlertPopup
import com.navercorp.nid.login.simple.NidSimpleIdAddActivity

/**
 * The account-management screen's buttons: 0 back, 1 add an id, any other the sign-up page.
 */
class ActivityClickListener(
    private val activity: NidLoginInfoActivity,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> activity.finish()
            // A further id is added only while the saved-account limit allows it.
            1 -> if (NidAccountManager.isAbleAddingSimpleLoginAccount(activity)) {
                activity.startActivity(Intent(activity, NidSimpleIdAddActivity::class.java))
            } else {
                NidSimpleAlertPopup(activity).show()
            }
            else -> NLoginGlobalUIManager.startJoinWebviewActivity(activity)
        }
    }
}

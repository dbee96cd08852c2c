package callbacks

import android.content.DialogInterface
import com.navercorp.nid.login.simple.NidSimpleIdAddActivity

/**
 * "Just log in" of the add-id screen's reboot warning: signs in with the typed id and password.
 */
class RetryLoginRunnable(
    private val activity: NidSimpleIdAddActivity,
    private val loginId: String,
    private val password: String,
    private val type: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        activity.doLogin(loginId, password, false, false, true, activity.loginCallbackLazy.value)
    }
}

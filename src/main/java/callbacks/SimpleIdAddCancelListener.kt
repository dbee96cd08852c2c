package callbacks

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import com.navercorp.nid.login.simple.NidSimpleIdAddActivity

/**
 * "Use simple sign-in" of the add-id screen's reboot warning: opens this app's details page in
 * the system settings.
 */
class SimpleIdAddCancelListener(
    private val activity: NidSimpleIdAddActivity,
    private val type: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
        intent.data = Uri.parse("package:" + activity.packageName)
        activity.startActivity(intent)
    }
}

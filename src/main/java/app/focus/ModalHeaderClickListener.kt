package app.focus

import android.view.View
import com.navercorp.nid.login.ui.widget.NidModalHeaderView

class ModalHeaderClickListener(

    val callback: NidModalHeaderView.Callback,
    val type: Int

) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Both branches make the same call. A null view throws.
        when (type) {
            0 -> callback.a(v!!)
            else -> callback.a(v!!)
        }
    }

}

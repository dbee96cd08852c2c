package app.focus

import android.view.View
import com.navercorp.nid.login.ui.widget.NidModalHeaderView

class ModalHeaderClickListener(

    val callback: NidModalHeaderView.Callback,
    val type: Int

) : View.OnClickListener {

    override fun onClick(v: View?) {
        // 0 is the login modal's option icon, else the add-account button. A null view throws.
        when (type) {
            0 -> callback.onOptionClick(v!!)
            else -> callback.onClickAddAccount(v!!)
        }
    }

}

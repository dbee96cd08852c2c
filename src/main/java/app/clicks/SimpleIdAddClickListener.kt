package app.clicks

import android.view.View
import com.navercorp.nid.login.simple.NidSimpleIdAddActivity

class SimpleIdAddClickListener(val activity: NidSimpleIdAddActivity, val type: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            TYPE_BACK -> activity.finish()
            // TYPE_ADD_ID and TYPE_ADD_ENC swap the keyboard bar and its open button, leaving exactly
            // one of them visible after either click.
            TYPE_ADD_ID -> {
                activity.binding.viewKeyboard.visibility = View.GONE
                activity.binding.viewKeyboardOpen.visibility = View.VISIBLE
            }
            TYPE_ADD_ENC -> {
                activity.binding.viewKeyboardOpen.visibility = View.GONE
                activity.binding.viewKeyboard.visibility = View.VISIBLE
            }
            else -> activity.addSimpleId()
        }
    }

    companion object {
        private const val TYPE_ADD_ENC = 0
        private const val TYPE_ADD_ID = 1
        private const val TYPE_BACK = 2
    }

}

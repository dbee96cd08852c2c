package app.clicks

import android.view.View
import com.navercorp.nid.login.simple.NidSimpleIdAddActivity

class SimpleIdAddClickListener(val activity: NidSimpleIdAddActivity, val type: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            TYPE_BACK -> activity.finish()
            // TYPE_ADD_ID and TYPE_ADD_ENC swap l and n, leaving exactly one of them visible after
            // either click.
            TYPE_ADD_ID -> {
                activity.j().l.visibility = View.GONE
                activity.j().n.visibility = View.VISIBLE
            }
            TYPE_ADD_ENC -> {
                activity.j().n.visibility = View.GONE
                activity.j().l.visibility = View.VISIBLE
            }
            else -> activity.h()
        }
    }

    companion object {
        private const val TYPE_ADD_ENC = 0
        private const val TYPE_ADD_ID = 1
        private const val TYPE_BACK = 2
    }

}

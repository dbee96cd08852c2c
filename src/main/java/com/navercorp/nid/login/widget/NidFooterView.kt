/*
 * Builds a footer row of two text links separated by a divider, inflating a layout into this
 * LinearLayout and wiring each link to a FooterLinkClickListener. The view binding is assembled by
 * hand in init: each required child is looked up by ID, and a missing one aborts construction with
 * a NullPointerException naming the resource. Login state is read once at construction, so the
 * account link's visibility does not follow later logins or logouts. The binding is cleared when
 * the view detaches, so code using it afterwards must handle null.
 */
package com.navercorp.nid.login.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import login.ui.click.FooterLinkClickListener
import com.naver.shopping.biztalk.R
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.databinding.NidViewFooterBinding

internal class NidFooterView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    /**
     * Inflated from source XML file
     */
    var footerBinding: NidViewFooterBinding? = null

    init {
        // attachToRoot is false so the inflated root itself is returned rather than this view;
        // addView then attaches it as this view's child.
        val sourceLayout = LayoutInflater.from(context).inflate(
            R.layout.nid_view_footer, this, false
        )
        addView(sourceLayout)

        // Arguments are positional in the binding constructor, so their order decides which
        // property each view lands in.
        footerBinding = NidViewFooterBinding(
            ViewBindings.findChildViewById<View>(sourceLayout, R.id.divider).let {
                if (it == null) {
                    throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            sourceLayout.resources.getResourceName(
                                R.id.divider
                            )
                        )
                    )
                } else {
                    it
                }
            },
            ViewBindings.findChildViewById<View>(sourceLayout, R.id.footer_account).let {
                if (it == null) {
                    throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            sourceLayout.resources.getResourceName(
                                R.id.footer_account
                            )
                        )
                    )
                } else {
                    // The cast throws ClassCastException if the layout declares something other
                    // than a TextView under this ID.
                    it as TextView
                }
            },
            ViewBindings.findChildViewById<View>(sourceLayout, R.id.footer_help).let {
                if (it == null) {
                    throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            sourceLayout.resources.getResourceName(
                                R.id.footer_help
                            )
                        )
                    )
                } else {
                    it as TextView
                }
            }
        )

        // A new listener is built on every click, carrying this view and index 0 for the account
        // link, versus 1 for the help link below.
        footerBinding!!.footerAccount.setOnClickListener {
            FooterLinkClickListener(this, 0).onClick(it)
        }
        footerBinding!!.footerHelp.setOnClickListener {
            FooterLinkClickListener(
                this, 1
            ).onClick(it)
        }

        // The account link and its divider are shown only to logged-in users
        if (NidLoginManager.isLoggedIn.not()) {
            footerBinding!!.footerAccount.visibility = GONE
            footerBinding!!.divider.visibility = GONE
        }
    }

    override fun onDetachedFromWindow() {
        NidLog.d("NidLoginFooterView", "called onDetachedFromWindow()")
        super.onDetachedFromWindow()
        // Releases the view references; any later access through footerBinding!! would throw.
        footerBinding = null
    }
}

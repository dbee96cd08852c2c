/*
 * Builds the row of find-ID, find-password and sign-up links under a login form, inflating a
 * layout into this LinearLayout and binding its three TextViews by hand, failing construction with
 * a NullPointerException that names any missing ID. Init then sets HTML-formatted labels and
 * accessibility descriptions from string resources and attaches a FoundAndJoinClickListener to
 * each link, passing the TextView, this container and an index of 0, 1 or 2.
 * openWebviewFromResource turns a URL-template resource into a concrete URL and opens it in the
 * login web view activity.
 */
package com.navercorp.nid.login.widget

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import login.ui.click.FoundAndJoinClickListener
import com.naver.shopping.biztalk.R
import com.navercorp.nid.NidAppContext
import com.navercorp.nid.legacy.util.DeviceUtil
import com.navercorp.nid.login.NLoginGlobalUIManager
import com.navercorp.nid.login.databinding.NidViewFoundAndJoinBinding

internal class NidFoundAndJoinView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    /**
     * Inflated from source XML file
     */
    var foundAndJoinBinding: NidViewFoundAndJoinBinding? = null

    init {
        val sourceLayout = LayoutInflater.from(context).inflate(
            R.layout.nid_view_found_and_join, this, false
        )
        addView(sourceLayout)

        // Arguments are positional in the binding constructor, so their order decides which
        // binding property each view is assigned to.
        foundAndJoinBinding = NidViewFoundAndJoinBinding(
            ViewBindings.findChildViewById<View>(sourceLayout, R.id.nid_view_found_and_join_forgot_id).let {
                if (it == null) {
                    throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            sourceLayout.resources.getResourceName(
                                R.id.nid_view_found_and_join_forgot_id
                            )
                        )
                    )
                } else {
                    // return@let makes the cast TextView the value of the let block; a bare
                    // trailing expression would do the same.
                    return@let it as TextView
                }

            }, ViewBindings.findChildViewById<View>(sourceLayout, R.id.nid_view_found_and_join_forgot_pw).let {
                if (it == null) {
                    throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            sourceLayout.resources.getResourceName(
                                R.id.nid_view_found_and_join_forgot_pw
                            )
                        )
                    )
                } else {
                    return@let it as TextView
                }
            }, ViewBindings.findChildViewById<View>(sourceLayout, R.id.nid_view_found_and_join_sign_up).let {
                if (it == null) {
                    throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            sourceLayout.resources.getResourceName(
                                R.id.nid_view_found_and_join_sign_up
                            )
                        )
                    )
                } else {
                    return@let it as TextView
                }
            })

        foundAndJoinBinding!!.findPasswordText.apply {
            // Html.fromHtml renders markup in the string resource as styled text rather than
            // literal tags.
            text = Html.fromHtml(
                NidAppContext.getString(R.string.nid_found_and_join_forgot_pw)
            )
            contentDescription =
                NidAppContext.getString(R.string.nloginresource_signin_pw_forgot_for_accessbility)
            // Inside apply, this is the TextView, so the container has to be passed explicitly as
            // this@NidFoundAndJoinView.
            setOnClickListener(FoundAndJoinClickListener(this, this@NidFoundAndJoinView, 0))
        }

        foundAndJoinBinding!!.findText.apply {
            text = Html.fromHtml(
                NidAppContext.getString(R.string.nid_found_and_join_forgot_id)
            )
            contentDescription =
                NidAppContext.getString(R.string.nloginresource_signin_id_forgot_for_accessbility)
            setOnClickListener(FoundAndJoinClickListener(this, this@NidFoundAndJoinView, 1))
        }

        // The sign-up link keeps the text set in the layout; only its description and listener are
        // set here.
        foundAndJoinBinding!!.joinText.apply {
            contentDescription =
                NidAppContext.getString(R.string.nloginresource_signin_signup_for_accessbility)
            setOnClickListener(FoundAndJoinClickListener(this, this@NidFoundAndJoinView, 2))
        }
    }

    fun openWebviewFromResource(urlResource: Int) {
        // The resource must be a format string whose first two specifiers take the device locale
        // and the device ID, in that order. A template needing a third value throws
        // MissingFormatArgumentException, while one with fewer specifiers simply ignores the
        // surplus values.
        val url = String.format(
            NidAppContext.getString(urlResource),
            DeviceUtil.getLocale(context),
            DeviceUtil.getUniqueDeviceIdAceClient(context)
        )
        NLoginGlobalUIManager.startWebviewActivity(context, url, false)
    }
}

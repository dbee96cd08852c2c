/*
 * Builds a row of social sign-in icons, adding one IDPLoginLayout for each identity provider that
 * NidIDPInjector reports as both configured and initialized. Providers are checked in a fixed
 * order, Facebook, then Line, then Google, which sets their positions in the row. Each icon gets a
 * SocialLoginClickListener with index 0, 1 or 2 respectively. When no provider qualifies, the
 * inner container is left empty.
 */
package com.navercorp.nid.login.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.viewbinding.ViewBindings
import login.ui.click.SocialLoginClickListener
import com.naver.shopping.biztalk.R
import com.navercorp.nid.idp.IDPInfo
import com.navercorp.nid.idp.IDPLoginLayout
import com.navercorp.nid.idp.NidIDPInjector

internal class SocialLoginContainer(context: Context, attrs: AttributeSet) :
    LinearLayout(context, attrs) {
    init {
        val sourceLayout =
            LayoutInflater.from(context).inflate(R.layout.social_login_container, this, false)
        addView(sourceLayout)

        // The inflated root must contain a LinearLayout with this ID; a missing view throws
        // NullPointerException and a view of another type throws ClassCastException.
        val sourceGroup = ViewBindings.findChildViewById<View>(sourceLayout, R.id.first_container).let {
            if (it == null) {
                throw NullPointerException(
                    "Missing required view with ID: ".plus(
                        sourceLayout.resources.getResourceName(
                            R.id.first_container
                        )
                    )
                )
            } else {
                return@let it as LinearLayout
            }
        }

        val nidIDPInjector = NidIDPInjector
        // Reused across the three provider checks; each block reassigns both variables before
        // using them.
        var idpInfo: IDPInfo?
        var idpLayout: IDPLoginLayout?

        idpInfo = nidIDPInjector.facebookIdpInfo
        // Both a non-null info object and the initialized flag are required; info alone does not
        // add the icon.
        if (idpInfo != null && nidIDPInjector.facebookInitialized) {
            idpLayout = IDPLoginLayout(context, idpInfo)
            idpLayout.setIconOnClickListener(
                SocialLoginClickListener(
                    context, idpInfo, 0
                )
            )
            sourceGroup.addView(idpLayout)
        }

        idpInfo = nidIDPInjector.lineIdpInfo
        if (idpInfo != null && nidIDPInjector.lineInitialized) {
            idpLayout = IDPLoginLayout(context,idpInfo)
            idpLayout.setIconOnClickListener(
                SocialLoginClickListener(
                    context, idpInfo, 1
                )
            )
            sourceGroup.addView(idpLayout)
        }

        idpInfo = nidIDPInjector.googleIdpInfo
        if (idpInfo != null && nidIDPInjector.googleInitialized) {
            idpLayout = IDPLoginLayout(context, idpInfo)
            idpLayout.setIconOnClickListener(
                SocialLoginClickListener(
                    context, idpInfo, 2
                )
            )
            sourceGroup.addView(idpLayout)
        }
    }
}

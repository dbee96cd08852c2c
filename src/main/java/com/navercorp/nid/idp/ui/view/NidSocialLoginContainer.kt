/*
 * Builds a vertical list of provider buttons once, at construction, from the providers
 * NaverLoginSdk holds at that moment. It also keeps one result launcher per provider, which the
 * host supplies afterwards through the setters.
 */
package com.navercorp.nid.idp.ui.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import com.navercorp.nid.idp.domain.usecase.IDProviderAction
import com.navercorp.nid.idp.domain.vo.NidIDPType
import com.navercorp.nid.idp.ui.widget.NidSocialLoginHorizontalButton
import com.navercorp.nid.login.NaverLoginSdk
import login.click.LoginClickListener

/**
 * One button per provider that the host app handed to NaverLoginSdk (none when it handed none).
 * A button's login result comes back through the launcher of its provider (LoginClickListener
 * type 0 line, 1 facebook, 2 google).
 */
class NidSocialLoginContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    /**
     * Null until the matching setter runs; the public getters hand them out unchanged.
     */
    private var facebook: ActivityResultLauncher<Intent>? = null
    private var google: ActivityResultLauncher<Intent>? = null
    private var line: ActivityResultLauncher<Intent>? = null

    val facebookLauncher get() = facebook
    val googleLauncher get() = google
    val lineLauncher get() = line

    /**
     * The call order is the on-screen order, top to bottom: Google, Line, Facebook. The last
     * argument is the provider's LoginClickListener type number.
     */
    init {
        orientation = VERTICAL
        addButton(NidIDPType.GOOGLE, NaverLoginSdk.googleIDProvider, 2)
        addButton(NidIDPType.LINE, NaverLoginSdk.lineIDProvider, 0)
        addButton(NidIDPType.FACEBOOK, NaverLoginSdk.facebookIDProvider, 1)
    }

    private fun addButton(type: NidIDPType, action: IDProviderAction?, launcherType: Int) {
        // A provider left null in NaverLoginSdk gets no button, and the remaining buttons keep
        // their order.
        if (action == null) return
        val button = NidSocialLoginHorizontalButton(context)
        button.setType(type)
        button.setOnClickListener(LoginClickListener(button, action, this, launcherType))
        addView(button)
    }

    /**
     * Replaces the stored launcher; passing null clears it.
     */
    fun setGoogleLauncher(launcher: ActivityResultLauncher<Intent>?) {
        google = launcher
    }

    fun setLineLauncher(launcher: ActivityResultLauncher<Intent>?) {
        line = launcher
    }

    fun setFacebookLauncher(launcher: ActivityResultLauncher<Intent>?) {
        facebook = launcher
    }
}

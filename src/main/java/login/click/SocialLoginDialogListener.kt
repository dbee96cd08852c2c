package login.click

import android.content.DialogInterface
import com.navercorp.nid.idp.domain.usecase.IDProviderAction
import com.navercorp.nid.idp.ui.view.NidSocialLoginContainer

/**
 * The type must match LoginClickListener's: 0 uses the Line launcher, 1 the Facebook one, any other the Google one. Which
 * button was pressed is ignored.
 */
class SocialLoginDialogListener(
  private val action: IDProviderAction,
  private val container: NidSocialLoginContainer,
  private val type: Int
  ) : DialogInterface.OnClickListener {

  override fun onClick(dialog: DialogInterface, which: Int) {
    when (type) {
      0 -> {
        val intent = action.login(container.context)
        container.lineLauncher?.launch(intent)
      }
      1 -> {
        val intent = action.login(container.context)
        container.facebookLauncher?.launch(intent)
      }
      else -> {
        val intent = action.login(container.context)
        container.googleLauncher?.launch(intent)
      }
    }
  }
}

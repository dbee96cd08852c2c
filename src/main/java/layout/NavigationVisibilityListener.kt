/*
 * The check reruns on every global layout pass, so the bar follows the keyboard without any other
 * calls.
 */
package layout

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import com.navercorp.nid.login.ui.widget.NidWebBrowserNavigationView

/**
 * 소프트 키보드가 올라와 보이는 영역이 줄어들면 네비게이션 바를 숨긴다.
 */
class NavigationVisibilityListener(
    private val container: LinearLayout,
    private val navigation: NidWebBrowserNavigationView
) : ViewTreeObserver.OnGlobalLayoutListener {

  override fun onGlobalLayout() {
    val activityRootHeight = container.rootView.height
    val softKeyboardHeight =
      if (activityRootHeight > 1000) activityRootHeight / 7 else 100
    val rect = Rect()
    container.getWindowVisibleDisplayFrame(rect)

    // For example, a root of 2100 px gives a threshold of 300. A visible frame of 1200 px leaves a
    // difference of 900, so the bar is hidden.
    val heightDiff = container.rootView.height - (rect.bottom - rect.top)
    navigation.visibility = if (heightDiff > softKeyboardHeight) View.GONE else View.VISIBLE
  }
}

package view.touch

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View

/**
 * 항목 터치 영역 폭 확대
 *
 * 항목 뷰의 히트 영역에 상/하/좌/우 두께를 더한 터치 영역을 새로 만들어 부모 뷰에 적용한다.
 *
 * @param expandedView     키운 폭이 적용되는 항목 뷰
 * @param top              추가할 상단 폭(pixel)
 * @param bottom           추가할 하단 폭(pixel)
 * @param left             추가할 좌측 폭(pixel)
 * @param right            추가할 우측 폭(pixel)
 * @param clickableArea    키운 폭이 적용되는 부모 뷰
 */
class TouchAreaExpander(
    private val expandedView: View,
    private val top: Int,
    private val bottom: Int,
    private val left: Int,
    private val right: Int,
    private val clickableArea: View
) : Runnable {

  /**
   * 기존 항목에 새 터치영역을 setTouchDelegate(..) 하여 새로 지정한다.
   */
  override fun run() {
    val hitRect = Rect()

    // The hit rect is in the parent's coordinates, so clickableArea must be expandedView's direct
    // parent.
    expandedView.getHitRect(hitRect)
    hitRect.top -= top
    hitRect.bottom += bottom
    hitRect.left -= left
    hitRect.right += right
    // A 40 px wide hit rect with left and right of 10 spans -10 to 50. This replaces any delegate
    // clickableArea already had.
    clickableArea.touchDelegate = TouchDelegate(hitRect, expandedView)
  }
}

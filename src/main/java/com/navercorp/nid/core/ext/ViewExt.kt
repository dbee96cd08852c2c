package com.navercorp.nid.core.ext

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View

import androidx.annotation.Keep

/**
 * 터치 가능한 영역을 top, bottom, left, right 만큼 확장시킨다.
 * @param top 위로 확장시킬 크기. 값이 양수일 경우 밀어내기, 음수일 경우 당기기가 된다. (View의 getY()와는 무관)
 * @param bottom 아래로 확장시킬 크기. 값이 양수일 경우 밀어내기, 음수일 경우 당기기가 된다. (View의 getY()와는 무관)
 * @param left 좌로 확장시킬 크기. 값이 양수일 경우 밀어내기, 음수일 경우 당기기가 된다. (View의 getX()와는 무관)
 * @param right 우로 확장시킬 크기. 값이 양수일 경우 밀어내기, 음수일 경우 당기기가 된다. (View의 getX()와는 무관)
 */
@Keep
fun View.expandClickableArea(top: Int, bottom: Int, left: Int, right: Int) {
    // Throws if the parent is null or not a View.
    val parentView = parent as View
    // Deferred to the parent's queue so that getHitRect reads laid-out bounds.
    parentView.post {
        val rect = Rect()
        getHitRect(rect)
        // E.g. hit rect (0,0,100,50) with all sides 10 becomes (-10,-10,110,60).
        rect.top -= top
        rect.bottom += bottom
        rect.left -= left
        rect.right += right
        // A parent holds one delegate, so a later call on a sibling replaces this one.
        parentView.touchDelegate = TouchDelegate(rect, this)
    }
}

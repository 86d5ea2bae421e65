/*
 * A RecyclerView whose rows slide left to reveal a menu laid out past their right edge (the last
 * child of the row, such as a delete area). A row stays open once slid past half the menu width
 * or flung left; a tap on it or a touch elsewhere in the list closes it.
 */
package com.ixsaria.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.Scroller
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class SlideRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val scroller = Scroller(context)
    private var velocityTracker: VelocityTracker? = null
    /** The row being slid, and the one left open. */
    private var slideView: View? = null
    private var openView: View? = null
    private var menuWidth = 0
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var isSliding = false

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                if (!scroller.isFinished) {
                    scroller.abortAnimation()
                    slideView?.scrollTo(scroller.finalX, 0)
                }
                downX = e.x
                downY = e.y
                lastX = e.x
                isSliding = false
                val child = findChildViewUnder(e.x, e.y)
                // A touch on another row closes the open one; a touch on the open row's menu goes
                // through to the menu.
                if (openView != null && openView != child) {
                    closeMenu()
                    return true
                }
                slideView = child
                menuWidth = ((child as? ViewGroup)?.let { it.getChildAt(it.childCount - 1) })?.width ?: 0
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = e.x - downX
                if (slideView != null && menuWidth > 0 && abs(dx) > touchSlop && abs(dx) > abs(e.y - downY)) {
                    isSliding = true
                    return true
                }
            }
            // A tap on the open row (its menu, for example) still reaches the row, and the row
            // closes.
            MotionEvent.ACTION_UP -> if (openView != null) closeMenu()
        }
        return super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        val view = slideView
        if (!isSliding || view == null) {
            return super.onTouchEvent(e)
        }
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain()
        velocityTracker?.addMovement(e)
        when (e.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                val x = (view.scrollX + (lastX - e.x)).toInt().coerceIn(0, menuWidth)
                view.scrollTo(x, 0)
                lastX = e.x
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                velocityTracker?.computeCurrentVelocity(1000)
                val velocity = velocityTracker?.xVelocity ?: 0f
                velocityTracker?.recycle()
                velocityTracker = null
                val open = velocity < -ViewConfiguration.get(context).scaledMinimumFlingVelocity ||
                        (velocity <= 0 && view.scrollX > menuWidth / 2)
                openView = if (open) view else null
                scroller.startScroll(view.scrollX, 0, (if (open) menuWidth else 0) - view.scrollX, 0, 200)
                invalidate()
                isSliding = false
            }
        }
        return true
    }

    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            slideView?.scrollTo(scroller.currX, 0)
            invalidate()
        }
    }

    private fun closeMenu() {
        val view = openView ?: return
        slideView = view
        openView = null
        scroller.startScroll(view.scrollX, 0, -view.scrollX, 0, 200)
        invalidate()
    }
}

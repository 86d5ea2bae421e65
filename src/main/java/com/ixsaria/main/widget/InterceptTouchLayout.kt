/*
 * Takes every touch from its children and turns vertical drags into swipe callbacks. onTouchEvent
 * keeps a start Y for each gesture. When the finger moves more than 30 pixels from it, the
 * listener gets 1 for up or -1 for down, and the start point moves to the finger, so one long drag
 * can fire several times. Lifting the finger, a cancel or resetTouchState clears this tracking.
 */
package com.ixsaria.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.constraintlayout.widget.ConstraintLayout

import kotlin.math.abs

// 自定义 ConstraintLayout，处理上下滑动
class InterceptTouchLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    
    companion object {
        private const val DIRECTION_UP = 1
        private const val DIRECTION_DOWN = -1
        /**
         * Distance in pixels the finger must travel from startY before a swipe fires.
         */
        private const val SWIPE_THRESHOLD = 30f
    }
    
    private var startY = 0f
    private var isSwiping = false
    private var onSwipeListener: ((Int) -> Unit)? = null
    private var lastTriggerY = 0f
    
    /**
     * Only one listener is kept, and a later call replaces the earlier one.
     */
    fun setOnSwipeListener(listener: (Int) -> Unit) {
        onSwipeListener = listener
    }
    
    // 拦截所有触摸事件，由本布局处理滑动
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return true
    }
    
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startY = event.y
                lastTriggerY = event.y
                isSwiping = false
                // 消费 ACTION_DOWN，确保能接收后续事件
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val currentY = event.y
                // Positive when the finger moved up, since screen Y grows downward; for example,
                // start 500 and now 460 gives 40, which is past the threshold, so an up swipe
                // fires.
                val deltaY = startY - currentY
                
                if (abs(deltaY) > SWIPE_THRESHOLD) {
                    val distanceFromLastTrigger = abs(currentY - lastTriggerY)
                    if (distanceFromLastTrigger > SWIPE_THRESHOLD || !isSwiping) {
                        if (deltaY > 0) {
                            onSwipeListener?.invoke(DIRECTION_UP) // 上滑
                            isSwiping = true
                            lastTriggerY = currentY
                            startY = currentY
                        } else if (deltaY < 0) {
                            onSwipeListener?.invoke(DIRECTION_DOWN) // 下滑
                            isSwiping = true
                            lastTriggerY = currentY
                            startY = currentY
                        }
                    }
                }
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // 重置状态，准备下一次触摸
                isSwiping = false
                startY = 0f
                lastTriggerY = 0f
                return true
            }
        }
        // Other actions, such as extra pointers going down, fall through to ConstraintLayout's own
        // handling.
        return super.onTouchEvent(event)
    }
    
    // 重置触摸状态
    fun resetTouchState() {
        isSwiping = false
        startY = 0f
        lastTriggerY = 0f
    }
}

/*
 * Turns a vertical drag on the parent, or a call from code, into growing or shrinking one view
 * while moving the parent's other children by the same amount. ViewDragHelper receives every touch
 * on the parent. The dragged child's position becomes a 0–1 progress, which sets the expandable
 * view's height and is reported to an optional callback. On release, or through expand, collapse
 * and toggle, a ValueAnimator carries progress to 1 or 0, and the immediate methods then fix the
 * final layout. isAnimating keeps animations from overlapping, and release stops the animator and
 * removes the touch listener.
 */
package com.ixsaria.main.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.customview.widget.ViewDragHelper

class TopDragController(
    private val parentView: ViewGroup,
    private val expandableView: View,
    private val targetHeight: Int
) {

    private lateinit var dragHelper: ViewDragHelper
    /**
     * Filled once at construction with every child except the expandable view; children added to
     * the parent later are never moved.
     */
    private val childViews = mutableListOf<View>()

    var isExpanded = false
        private set

    var isDragging = false
        private set

    var isAnimating = false
        private set

    /**
     * Holds at most one running animation; starting a new one cancels the previous one first.
     */
    private var animator: ValueAnimator? = null
    private var callback: DragCallback? = null

    interface DragCallback {
        fun onExpandStart() {}
        fun onExpandEnd() {}
        fun onCollapseStart() {}
        fun onCollapseEnd() {}
        fun onDragProgress(progress: Float) {}
    }

    companion object {
        /**
         * Fling speed, in pixels per second as ViewDragHelper reports it, beyond which the release
         * direction alone decides the outcome.
         */
        private const val VELOCITY_THRESHOLD = 500
        /**
         * Passed as ViewDragHelper's sensitivity; 1f leaves its touch slop at the default.
         */
        private const val DRAG_SLOP = 1f
    }

    init {
        for (i in 0 until parentView.childCount) {
            val child = parentView.getChildAt(i)
            if (child != expandableView) childViews.add(child)
        }

        dragHelper = ViewDragHelper.create(parentView, DRAG_SLOP, object : ViewDragHelper.Callback() {

            override fun tryCaptureView(child: View, pointerId: Int): Boolean {
                // Any other child of the parent can be captured, so the dragged view is always a
                // content child and never the expandable view itself.
                return child != expandableView && child.parent == parentView
            }

            override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
                // Keeps the top between minus targetHeight and 0; with a targetHeight of 200, a
                // requested top of -250 becomes -200 and a top of 30 becomes 0.
                val minTop = -targetHeight
                return if (top < minTop) minTop else if (top > 0) 0 else top
            }

            override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
                // Progress is how far the dragged view has risen relative to the expandable view's
                // target height: a top of -50 with a target height of 200 gives 0.25, and a zero
                // target height gives 0.
                val progress = if (targetHeight > 0)
                    (-top.toFloat() / targetHeight).coerceIn(0f, 1f)
                else 0f

                // The helper has already moved the dragged view, so only the other children are
                // shifted by dy to keep the group together.
                childViews.forEach { if (it != changedView) it.offsetTopAndBottom(dy) }

                updateExpandableViewHeight(progress)
                callback?.onDragProgress(progress)
                isDragging = true
            }

            override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
                // With yvel -600 the view expands at any progress; with yvel 0 and progress 0.6 it
                // expands; with yvel 600 it collapses even at progress 0.9.
                val top = releasedChild.top
                val progress = if (targetHeight > 0)
                    (-top.toFloat() / targetHeight).coerceIn(0f, 1f)
                else 0f

                // An upward fling expands; otherwise expand past halfway unless flung downward
                if (yvel < -VELOCITY_THRESHOLD || (!(yvel > VELOCITY_THRESHOLD) && progress > 0.5f)) {
                    expandWithAnimation()
                } else {
                    collapseWithAnimation()
                }
                isDragging = false
            }

            override fun onEdgeDragStarted(edgeFlags: Int, pointerId: Int) {
                // A drag from the top edge captures the first child that tryCaptureView accepts,
                // and returning right after means only one view is captured for the pointer.
                if (edgeFlags and ViewDragHelper.EDGE_TOP != 0) {
                    childViews.forEach { view ->
                        if (tryCaptureView(view, pointerId)) {
                            dragHelper.captureChildView(view, pointerId)
                            return
                        }
                    }
                }
            }
        })

        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_TOP)
        // Returning true consumes every touch on the parent, so the helper sees each gesture from
        // down to up.
        parentView.setOnTouchListener { _, event -> dragHelper.processTouchEvent(event); true }
    }

    private fun updateExpandableViewHeight(progress: Float) {
        // Height scales with targetHeight: progress 0.5 with targetHeight 400 gives 200. The
        // layout params are reassigned only when the value changes, which avoids extra layout
        // requests.
        val newHeight = (targetHeight * progress).toInt()
        val lp = expandableView.layoutParams
        if (lp.height != newHeight) {
            lp.height = newHeight
            expandableView.layoutParams = lp
        }

        when {
            // Visibility follows height: any positive height shows the view, and zero sets it to
            // GONE so it takes no space.
            newHeight > 0 && expandableView.visibility != View.VISIBLE -> expandableView.visibility = View.VISIBLE
            newHeight == 0 && expandableView.visibility != View.GONE -> expandableView.visibility = View.GONE
        }
    }

    fun setCallback(callback: DragCallback?) {
        this.callback = callback
    }

    fun expand(animate: Boolean = true) {
        // Returns early when already expanded and not dragging, or whenever an animation runs. By
        // operator precedence this reads as (isExpanded && !isDragging) || isAnimating.
        if (isExpanded && !isDragging || isAnimating) return
        if (animate) expandWithAnimation() else expandImmediate()
    }

    private fun expandWithAnimation() {
        if (isAnimating) return
        callback?.onExpandStart()
        isAnimating = true

        // Starts from the current height divided by targetHeight, so an interrupted drag continues
        // from where it stopped.
        val newAnimator = ValueAnimator.ofFloat(getCurrentProgress(), 1f).apply {
            duration = 300
            interpolator = DecelerateInterpolator()
            addUpdateListener { animation ->
                val progress = animation.animatedValue as Float
                updateExpandableViewHeight(progress)
                callback?.onDragProgress(progress)
                // Move the children so they follow the expandable view's target height
                val targetTop = -(progress * targetHeight).toInt()
                val currentTop = childViews.firstOrNull()?.top ?: 0
                val delta = targetTop - currentTop
                childViews.forEach { it.offsetTopAndBottom(delta) }
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    isAnimating = false
                    isExpanded = true
                    callback?.onExpandEnd()
                    // After the flag and callback are set, this sets the full height and places
                    // the children at their final tops, so the end layout does not depend on the
                    // last animated frame.
                    expandImmediate()
                }
            })
        }
        animator?.cancel()
        animator = newAnimator
        newAnimator.start()
    }

    private fun expandImmediate() {
        isExpanded = true
        updateExpandableViewHeight(1f)
        // Each child is shifted by offset minus its own top, so every top ends exactly at minus
        // targetHeight.
        val offset = -targetHeight
        childViews.forEach { it.offsetTopAndBottom(offset - it.top) }
    }

    fun collapse(animate: Boolean = true) {
        // Mirrors expand's guard: it returns early when already collapsed and not dragging, or
        // while an animation runs.
        if (!isExpanded && !isDragging || isAnimating) return
        if (animate) collapseWithAnimation() else collapseImmediate()
    }

    private fun collapseWithAnimation() {
        if (isAnimating) return
        callback?.onCollapseStart()
        isAnimating = true

        val newAnimator = ValueAnimator.ofFloat(getCurrentProgress(), 0f).apply {
            duration = 300
            interpolator = DecelerateInterpolator()
            addUpdateListener { animation ->
                val progress = animation.animatedValue as Float
                updateExpandableViewHeight(progress)
                callback?.onDragProgress(progress)
                // Move the children so they follow the expandable view's target height
                val targetTop = -(progress * targetHeight).toInt()
                val currentTop = childViews.firstOrNull()?.top ?: 0
                val delta = targetTop - currentTop
                childViews.forEach { it.offsetTopAndBottom(delta) }
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    isAnimating = false
                    isExpanded = false
                    callback?.onCollapseEnd()
                    collapseImmediate()
                }
            })
        }
        animator?.cancel()
        animator = newAnimator
        newAnimator.start()
    }

    private fun collapseImmediate() {
        isExpanded = false
        updateExpandableViewHeight(0f)
        // Shifting by minus each child's top puts every child back at top 0.
        childViews.forEach { it.offsetTopAndBottom(-it.top) }
    }

    fun toggle(animate: Boolean = true) {
        // The choice depends only on isExpanded; the chosen method's guard can still make the call
        // do nothing.
        if (isExpanded) collapse(animate) else expand(animate)
    }

    private fun getCurrentProgress(): Float {
        // Unlike drag progress, this compares the measured height with targetHeight and clamps the
        // result to 0–1; a height of 0 gives 0.
        return if (expandableView.height > 0)
            (expandableView.height.toFloat() / targetHeight).coerceIn(0f, 1f)
        else 0f
    }

    fun release() {
        // The animator's listeners are removed before it is cancelled, so its end callback does
        // not resize the views after release.
        animator?.removeAllListeners()
        animator?.cancel()
        animator = null
        parentView.setOnTouchListener(null)
    }
}

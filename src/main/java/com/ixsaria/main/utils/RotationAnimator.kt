/*
 * Spins a view at constant speed with an ObjectAnimator on its rotation property. Public fields or
 * the nested Builder set the duration, the range, the repeats, and whether stopping snaps the view
 * back. start() and stop() keep the animator and the isRunning flag in step, while pause() and
 * resume() act on the animator alone.
 */
package com.ixsaria.main.utils

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.animation.doOnEnd

class RotationAnimator(private val targetView: View) {

    private var animator: ObjectAnimator? = null
    private var isRunning = false

    // Default values
    var duration: Long = 3_000L
    /**
     * INFINITE with the default restart mode, so each cycle jumps back to fromDegree. Example:
     * 3000 ms over 0 to 360 degrees is 120 degrees per second.
     */
    var repeatCount: Int = ObjectAnimator.INFINITE
    var fromDegree: Float = 0f
    var toDegree: Float = 360f
    var autoReset: Boolean = true


    fun start() {
        // A paused animator still counts as running, so start() then does nothing; use resume() or
        // restart() instead.
        if (isRunning) return
        // Cancels any earlier animator so two never drive the view at once.
        stop()

        targetView.rotation = fromDegree

        animator = ObjectAnimator.ofFloat(
            targetView,
            "rotation",
            fromDegree,
            toDegree
        ).apply {
            this.duration = this@RotationAnimator.duration
            this.repeatCount = this@RotationAnimator.repeatCount
            interpolator = LinearInterpolator()
            doOnEnd { this@RotationAnimator.isRunning = false }
            start()
        }

        isRunning = true
    }

    fun stop() {
        animator?.apply {
            cancel()
            removeAllListeners()
        }
        animator = null
        isRunning = false

        // With autoReset false the view keeps the angle it had when cancelled.
        if (autoReset) {
            targetView.rotation = fromDegree
        }
    }

    fun pause() {
        animator?.pause()
    }

    fun resume() {
        animator?.resume()
    }

    fun isRunning(): Boolean = isRunning

    fun isPaused(): Boolean = animator?.isPaused == true

    class Builder(private val view: View) {
        private var duration: Long = 3000L
        private var repeatCount: Int = ObjectAnimator.INFINITE
        private var fromDegree: Float = 0f
        private var toDegree: Float = 360f
        private var autoReset: Boolean = true

        fun setDuration(duration: Long) = apply {
            this.duration = duration
        }

        fun setRepeatCount(repeatCount: Int) = apply {
            this.repeatCount = repeatCount
        }

        fun setFromDegree(degree: Float) = apply {
            this.fromDegree = degree
        }

        fun setToDegree(degree: Float) = apply {
            this.toDegree = degree
        }

        fun setAutoReset(autoReset: Boolean) = apply {
            this.autoReset = autoReset
        }

        /**
         * Copies each builder value into the fields that start() reads; changing those fields
         * later affects only the next start().
         */
        fun build() = RotationAnimator(view).apply {
            this.duration = this@Builder.duration
            this.repeatCount = this@Builder.repeatCount
            this.fromDegree = this@Builder.fromDegree
            this.toDegree = this@Builder.toDegree
            this.autoReset = this@Builder.autoReset
        }
    }

    /**
     * Reset rotation and stop animation
     */
    fun release() {
        stop()
        animator = null
        targetView.rotation = fromDegree
    }

    /**
     * Smooth rotation to new angle
     */
    fun rotateTo(degree: Float, animDuration: Long = 300L) {
        // stop() runs first so the ObjectAnimator does not fight this one-off
        // ViewPropertyAnimator; with autoReset on, the turn begins from fromDegree.
        stop()
        targetView.animate()
            .rotation(degree)
            .setDuration(animDuration)
            .start()
    }

    /**
     * Quick restart
     */
    fun restart() {
        stop()
        start()
    }
}

/*
 * Wraps an animated drawable resource shown in an ImageView so it can be started, stopped, reset
 * to its first frame and released. start() or reset() loads the drawable lazily through init() on
 * first use. init() applies the stored repeat count, puts the drawable in the view and registers a
 * start/end listener that keeps isAnimating in step and forwards to the optional
 * GifAnimationCallback. Settings chained before start() are kept in fields and applied when the
 * drawable is created.
 */
package com.ixsaria.main.utils

import android.graphics.drawable.Animatable2
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat
import java.lang.ref.WeakReference

class GifAnimationController private constructor(
    private val imageView: ImageView,
    private val drawableResId: Int
) {
    private var imageViewRef: WeakReference<ImageView> = WeakReference(imageView)
    private var animatedDrawable: AnimatedImageDrawable? = null
    private var animationCallback: GifAnimationCallback? = null
    private var isAnimating = false
    /**
     * Kept apart from the drawable so a value set before init(), or before reset() replaces the
     * drawable, is applied to each new instance; -1 repeats without end.
     */
    private var repeatCount: Int = -1

    /**
     * Start/end listener registered on the drawable made by init() and on each one made by reset().
     */
    private val drawableCallback = object : Animatable2.AnimationCallback() {
        override fun onAnimationStart(drawable: Drawable) {
            // start() also sets this flag itself, so isPlaying() reads true right after
            // start() even before this listener fires.
            isAnimating = true
            animationCallback?.onStart()
        }

        override fun onAnimationEnd(drawable: Drawable) {
            // Clearing the flag here means a later start() takes the plain-start branch
            // instead of the stop-and-start branch.
            isAnimating = false
            animationCallback?.onEnd()
        }
    }

    /**
     * All methods have empty defaults, so an implementation overrides only the events it needs.
     */
    interface GifAnimationCallback {
        fun onStart() {}
        fun onEnd() {}
        fun onStop() {}
        fun onReset() {}
    }

    companion object {
        fun create(imageView: ImageView, @DrawableRes drawableResId: Int): GifAnimationController {
            return GifAnimationController(imageView, drawableResId)
        }
    }

    private fun init() {
        val imageView = imageViewRef.get() ?: return

        val drawable = ResourcesCompat.getDrawable(
            imageView.context.resources,
            drawableResId,
            imageView.context.theme
        )

        // Any other Drawable type, such as a static bitmap, is rejected here, so a wrong resource
        // fails on the first start() or reset() rather than silently showing nothing.
        if (drawable !is AnimatedImageDrawable) {
            throw IllegalArgumentException("Resource ID $drawableResId is not an animated drawable (GIF)")
        }

        animatedDrawable = drawable
        drawable.repeatCount = repeatCount
        imageView.setImageDrawable(drawable)

        // Register animation callback
        drawable.registerAnimationCallback(drawableCallback)
    }

    /**
     * Set animation callback
     */
    fun setAnimationCallback(callback: GifAnimationCallback?): GifAnimationController {
        this.animationCallback = callback
        return this
    }

    /**
     * Set repeat count (-1 for infinite, 0 for no repeat, or specific number)
     */
    fun setRepeatCount(count: Int): GifAnimationController {
        this.repeatCount = count
        animatedDrawable?.repeatCount = count
        return this
    }

    /**
     * Start animation (play)
     */
    fun start() {
        if (animatedDrawable != null) {
            if (!isAnimating) {
                animatedDrawable?.start()
                isAnimating = true
            } else {
                // Restart from beginning
                animatedDrawable?.stop()
                animatedDrawable?.start()
                isAnimating = true
            }
        } else {
            // init() may throw for a non-animated resource, and leaves animatedDrawable null if
            // the view is gone, in which case the ?. call starts nothing.
            init()
            animatedDrawable?.start()
            isAnimating = true
        }
    }

    /**
     * Stop animation at current frame
     */
    fun stop() {
        // Does nothing and fires no onStop before the drawable has been created.
        animatedDrawable?.let { drawable ->
            drawable.stop()
            isAnimating = false
            animationCallback?.onStop()
        }
    }

    /**
     * Pause animation (same as stop in Android)
     */
    fun pause() {
        stop()
    }

    /**
     * Reset to first frame and stop
     */
    fun reset() {
        // Rather than rewinding, this loads a fresh drawable from the resource, which shows the
        // first frame, and drops the stopped one.
        animatedDrawable?.let { drawable ->
            drawable.stop()

            // Reset by re-setting the drawable
            imageViewRef.get()?.let { imageView ->
                val newDrawable = ResourcesCompat.getDrawable(
                    imageView.context.resources,
                    drawableResId,
                    imageView.context.theme
                )

                // Unlike init(), this path does not throw for a non-animated resource.
                if (newDrawable is AnimatedImageDrawable) {
                    newDrawable.repeatCount = repeatCount
                    newDrawable.registerAnimationCallback(drawableCallback)
                    animatedDrawable = newDrawable
                    imageView.setImageDrawable(newDrawable)
                    isAnimating = false
                    animationCallback?.onReset()
                }
            }
        } ?: run {
            // If animatedDrawable not initialized yet or the view is gone
            init()
            // The init() call above only loads and shows the drawable and never starts it, so the
            // controller is left stopped.
            isAnimating = false
        }
    }

    /**
     * Check if animation is currently playing
     */
    fun isPlaying(): Boolean = isAnimating

    /**
     * Get animated drawable (advanced usage)
     */
    fun getDrawable(): AnimatedImageDrawable? = animatedDrawable

    /**
     * Show the image view
     */
    fun show() {
        imageViewRef.get()?.visibility = View.VISIBLE
    }

    /**
     * Hide the image view
     */
    fun hide() {
        imageViewRef.get()?.visibility = View.GONE
    }

    /**
     * Toggle visibility
     */
    fun toggleVisibility(visible: Boolean) {
        imageViewRef.get()?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Release resources
     */
    fun release() {
        // Inside apply, stop() and clearAnimationCallbacks() act on the drawable, while
        // isAnimating is this controller's field.
        animatedDrawable?.apply {
            if (isAnimating) {
                stop()
            }
            clearAnimationCallbacks()
        }
        animatedDrawable = null
        // After this, show(), hide() and reset() find no view, and start() loads nothing.
        imageViewRef.clear()
        animationCallback = null
        isAnimating = false
    }
}

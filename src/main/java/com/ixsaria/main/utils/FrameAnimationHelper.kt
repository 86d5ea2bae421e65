/*
 * Builds an AnimationDrawable from drawable resource IDs or ready drawables, shows it in the given
 * ImageView and drives its playback. Loop mode and the default frame duration are copied into the
 * drawable when frames are loaded, so they must be set before loading; setLoop is the only way to
 * change looping afterwards. The private isRunning flag tracks the start and stop requests made
 * here, and isRunning() also asks the drawable. The nested Builder sets these fields first, then
 * loads frames and optionally starts.
 */
package com.ixsaria.main.utils

import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView

/**
 * AnimationDrawable 管理类
 *
 * 使用方式：
 * val helper = FrameAnimationHelper(imageView)
 *     .loadFrames(frameResIds)
 * helper.start()
 */
class FrameAnimationHelper(
    private val imageView: ImageView
) {
    var isLoop: Boolean = true
    var frameDuration: Int = 300

    private var animationDrawable: AnimationDrawable? = null
    private var isRunning = false

    /**
     * 从 drawable 资源数组加载帧
     * @param frameResIds 每帧的 drawable 资源 ID 数组
     * @param durations 每帧的时长（毫秒），为 null 则全部使用 frameDuration
     */
    fun loadFrames(
        frameResIds: IntArray,
        durations: IntArray? = null
    ): FrameAnimationHelper {
        val drawable = AnimationDrawable()

        frameResIds.forEachIndexed { index, resId ->
            val duration = durations?.getOrNull(index) ?: frameDuration
            val frame = imageView.context.getDrawable(resId)
            // Resources that yield no drawable are skipped, so the animation can have fewer frames
            // than IDs. Durations still follow the resource index.
            if (frame != null) {
                drawable.addFrame(frame, duration)
            }
        }

        // Looping is fixed from isLoop at load time; changing isLoop directly afterwards has no
        // effect on this drawable.
        drawable.isOneShot = !isLoop
        this.animationDrawable = drawable
        // A later load replaces both the stored drawable and the image shown.
        imageView.setImageDrawable(drawable)
        return this
    }

    /**
     * 从 drawable 数组加载帧（适用于动态生成的 drawable）
     */
    fun loadFramesFromDrawables(
        drawables: List<Drawable>,
        durations: IntArray? = null
    ): FrameAnimationHelper {
        val drawable = AnimationDrawable()

        drawables.forEachIndexed { index, frame ->
            val duration = durations?.getOrNull(index) ?: frameDuration
            drawable.addFrame(frame, duration)
        }

        drawable.isOneShot = !isLoop
        this.animationDrawable = drawable
        imageView.setImageDrawable(drawable)
        return this
    }

    /**
     * 加载帧并立即开始播放
     */
    fun loadAndStart(
        frameResIds: IntArray,
        durations: IntArray? = null
    ): FrameAnimationHelper {
        loadFrames(frameResIds, durations)
        start()
        return this
    }

    /**
     * 开始播放动画
     */
    fun start() {
        // The helper's flag and the drawable's state are checked first, so repeated start() calls
        // do nothing while the animation is still playing.
        if (isRunning()) return
        animationDrawable?.apply {
            // Inside apply, isRunning refers to the drawable's own state, so the helper's flag has
            // to be set through the qualified this below.
            if (isRunning) stop()
            start()
            this@FrameAnimationHelper.isRunning = true
        }
    }

    /**
     * 停止播放
     */
    fun stop() {
        animationDrawable?.apply {
            // Here isRunning is the drawable's state, while the assignment after the block clears
            // the helper's flag.
            if (isRunning) stop()
        }
        isRunning = false
    }

    /**
     * 暂停播放（保持当前帧）
     */
    fun pause() {
        animationDrawable?.apply {
            // Same steps as stop(); the two methods differ only in name.
            if (isRunning) stop()
        }
        isRunning = false
    }

    /**
     * 继续播放
     */
    fun resume() {
        if (isRunning) return
        // The flag becomes true even with no drawable loaded, but isRunning() still reports false
        // then because it also asks the drawable.
        animationDrawable?.start()
        isRunning = true
    }

    /**
     * 跳转到第一帧
     */
    fun seekToFirstFrame() {
        animationDrawable?.let {
            // The AnimationDrawable stays in the ImageView and shows its first frame.
            it.selectDrawable(0)
        }
    }

    /**
     * 是否正在播放
     */
    fun isRunning(): Boolean = isRunning && animationDrawable?.isRunning == true

    /**
     * 是否循环播放
     */
    fun isLooping(): Boolean = animationDrawable?.isOneShot == false

    /**
     * 设置是否循环后重新应用 drawable
     */
    fun setLoop(loop: Boolean): FrameAnimationHelper {
        isLoop = loop
        // Updates both the field used by later loads and the drawable already loaded, if any.
        animationDrawable?.isOneShot = !loop
        return this
    }

    /**
     * 释放资源
     */
    fun release() {
        animationDrawable?.apply {
            if (isRunning) stop()
            // Clearing the callback detaches the drawable from the view's invalidation.
            callback = null
        }
        // After this, start, pause, stop and seekToFirstFrame do nothing until frames are loaded
        // again.
        animationDrawable = null
        isRunning = false
    }

    /**
     * Builder 模式构建
     */
    class Builder(private val imageView: ImageView) {
        private var frameDuration: Int = 300
        private var isLoop: Boolean = true
        private var frameResIds: IntArray? = null
        private var durations: IntArray? = null
        private var autoStart: Boolean = false

        fun setFrames(frameResIds: IntArray, durations: IntArray? = null): Builder {
            this.frameResIds = frameResIds
            this.durations = durations
            return this
        }

        fun setLoop(loop: Boolean): Builder {
            this.isLoop = loop
            return this
        }

        fun setFrameDuration(duration: Int): Builder {
            this.frameDuration = duration
            return this
        }

        fun setAutoStart(autoStart: Boolean): Builder {
            this.autoStart = autoStart
            return this
        }

        fun build(): FrameAnimationHelper {
            val helper = FrameAnimationHelper(imageView)
            // These are copied before loadFrames because loadFrames reads them while building the
            // drawable.
            helper.isLoop = isLoop
            helper.frameDuration = frameDuration
            // Without setFrames nothing is loaded, and autoStart then has no effect because
            // start() finds no drawable.
            frameResIds?.let {
                helper.loadFrames(it, durations)
            }
            if (autoStart) {
                helper.start()
            }
            return helper
        }
    }
}

/*
 * Adds ImageView extensions. One creates a helper, sets looping before loading so the drawable
 * gets it, and starts playback. The other stops whatever AnimationDrawable the view currently
 * shows.
 */
@file:JvmName("FrameAnimationHelperKt")

package com.ixsaria.main.utils

import android.graphics.drawable.AnimationDrawable
import android.widget.ImageView

/**
 * ImageView 扩展函数
 */
fun ImageView.startFrameAnimation(frameResIds:IntArray, durations:IntArray?=null, loop:Boolean=true):FrameAnimationHelper{
    val helper = FrameAnimationHelper(this)
    helper.isLoop = loop
    return helper.apply {
        loadAndStart(frameResIds,durations)
    }
}
fun ImageView.stopFrameAnimation() {
    (drawable as? AnimationDrawable)?.apply {
        if (isRunning) stop()
    }
}

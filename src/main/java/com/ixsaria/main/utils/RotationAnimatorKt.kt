/*
 * Kotlin extensions on View: startRotation creates a RotationAnimator for the view, sets its
 * duration and degree range, starts it and returns it for later control, while stopRotation
 * stops that animator, cancels the view's property animator and puts rotation back to 0.
 */
package com.ixsaria.main.utils

import android.view.View
import java.util.WeakHashMap

// The animator that startRotation last started on each view, for stopRotation.
private val rotationAnimators = WeakHashMap<View, RotationAnimator>()

/**
 * 开始旋转动画的扩展函数
 * @param duration 动画持续时间（毫秒）
 * @param fromDegree 起始角度（度）
 * @param toDegree 结束角度（度）
 * @return RotationAnimator 实例，可用于控制动画
 */
fun View.startRotation(
    duration: Long = 3000,
    fromDegree: Float = 0f,
    toDegree: Float = 360f
): RotationAnimator {
    return RotationAnimator(this).apply {
        this.duration = duration
        this.fromDegree = fromDegree
        this.toDegree = toDegree
        start()
    }.also { rotationAnimators[this] = it }
}

/**
 * 停止旋转动画
 */
fun View.stopRotation() {
    rotationAnimators.remove(this)?.stop()
    animate().cancel()
    rotation = 0f
}

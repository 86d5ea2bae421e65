/*
 * Context extensions over ToastBlackPictureUtils: the success variants pass code 0 for the success
 * icon, and the error variants pass 1, which any non-zero code would also select.
 * showToastWithIcon passes a drawable straight through, and a null drawable hides the icon.
 */
package com.ixsaria.main.utils

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.StringRes

/**
 * 显示成功Toast（带图标）
 */
fun Context.showSuccessToast(message: String) {
    ToastBlackPictureUtils.showWithIcon(this, message, 0)
}

/**
 * 显示成功Toast（带图标）
 */
fun Context.showSuccessToast(@StringRes messageResId: Int) {
    ToastBlackPictureUtils.showWithIcon(this, messageResId, 0)
}

/**
 * 显示错误Toast（带图标）
 */
fun Context.showErrorToast(message: String) {
    ToastBlackPictureUtils.showWithIcon(this, message, 1)
}

/**
 * 显示错误Toast（带图标）
 */
fun Context.showErrorToast(@StringRes messageResId: Int) {
    ToastBlackPictureUtils.showWithIcon(this, messageResId, 1)
}

/**
 * 显示自定义图标Toast
 */
fun Context.showToastWithIcon(message: String, icon: Drawable?) {
    ToastBlackPictureUtils.showWithIcon(this, message, icon)
}

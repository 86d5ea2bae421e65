/*
 * Activity extension functions and properties that forward each call unchanged to
 * StatusBarNavBarUtil, passing the receiver activity as the first argument. Callers can write
 * activity.setStatusBarColor(c) instead of the static form, with identical behaviour.
 */
package com.ixsaria.main.utils

import android.app.Activity
import androidx.annotation.ColorInt

fun Activity.setStatusBarColor(@ColorInt color: Int) {
    StatusBarNavBarUtil.setStatusBarColor(this, color)
}

fun Activity.setNavigationBarColor(@ColorInt color: Int) {
    StatusBarNavBarUtil.setNavigationBarColor(this, color)
}

fun Activity.setSystemBarColor(@ColorInt color: Int) {
    StatusBarNavBarUtil.setSystemBarColor(this, color)
}

fun Activity.setImmersiveStatusBar(@ColorInt color: Int) {
    StatusBarNavBarUtil.setImmersiveStatusBar(this, color)
}

fun Activity.setStatusBarDarkIcons(dark: Boolean) {
    StatusBarNavBarUtil.setStatusBarDarkIcons(this, dark)
}

fun Activity.setNavigationBarDarkIcons(dark: Boolean) {
    StatusBarNavBarUtil.setNavigationBarDarkIcons(this, dark)
}

/**
 * isLightBar true means a light status bar background, so the icons turn dark.
 */
fun Activity.setSystemBarAppearance(isLightBar: Boolean, isLightNav: Boolean) {
    StatusBarNavBarUtil.setSystemBarAppearance(this, isLightBar, isLightNav)
}

fun Activity.setFullScreen() {
    StatusBarNavBarUtil.setFullScreen(this)
}

fun Activity.exitFullScreen() {
    StatusBarNavBarUtil.exitFullScreen(this)
}

/**
 * Recomputed on every read from the platform dimension resource; 0 when that resource is not
 * found.
 */
val Activity.statusBarHeight: Int
    get() = StatusBarNavBarUtil.getStatusBarHeight(this)

val Activity.navigationBarHeight: Int
    get() = StatusBarNavBarUtil.getNavigationBarHeight(this)

/**
 * Recomputed on every read by comparing the real and usable display sizes.
 */
val Activity.hasNavigationBar: Boolean
    get() = StatusBarNavBarUtil.hasNavigationBar(this)

/*
 * Static helpers that change an Activity window's system bars: colours through window flags and
 * colour setters, icon tint through decor view systemUiVisibility bits or a
 * WindowInsetsControllerCompat, full-screen layout modes, and bar sizes read from system
 * resources. Every method acts on the window immediately and keeps no state of its own. Methods
 * that assign systemUiVisibility outright (the WithIcons, immersive, transparent and full-screen
 * ones) wipe bits set earlier. setStatusBarDarkIcons and setNavigationBarDarkIcons toggle only one
 * bit, so they must be called after those methods for the toggle to survive.
 */
package com.ixsaria.main.utils

import android.app.Activity
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsControllerCompat
import kotlin.jvm.JvmStatic

/**
 * 状态栏和底部导航栏工具类
 * 用于统一设置状态栏和底部导航栏的颜色
 */
object StatusBarNavBarUtil {

    /**
     * 设置状态栏颜色
     * 仅修改状态栏颜色，不影响底部导航栏
     * @param activity 目标Activity
     * @param color 状态栏颜色值
     */
    @JvmStatic
    fun setStatusBarColor(activity: Activity, @ColorInt color: Int) {
        val window = activity.window
        // statusBarColor is only drawn when the window draws its own system bar backgrounds, so
        // this flag is added before the colour is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
    }

    /**
     * 设置底部导航栏颜色
     * 仅修改底部导航栏颜色，不影响状态栏
     * @param activity 目标Activity
     * @param color 底部导航栏颜色值
     */
    @JvmStatic
    fun setNavigationBarColor(activity: Activity, @ColorInt color: Int) {
        val window = activity.window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.navigationBarColor = color
    }

    /**
     * 设置状态栏颜色和图标颜色
     * @param activity 目标Activity
     * @param color 状态栏颜色值
     * @param isLightIcons 是否使用浅色状态栏模式（true-深色图标，false-默认图标）
     */
    @JvmStatic
    fun setStatusBarWithIcons(activity: Activity, @ColorInt color: Int, isLightIcons: Boolean = false) {
        val window = activity.window
        // A translucent status flag would override statusBarColor, so it is cleared first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color

        val decorView = window.decorView
        // Assignment replaces every other visibility bit; true adds LIGHT_STATUS_BAR, which gives
        // dark icons for a light background.
        decorView.systemUiVisibility = if (isLightIcons) {
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }

    /**
     * 设置状态栏颜色和图标颜色（沉浸式）
     * @param activity 目标Activity
     * @param color 状态栏颜色值
     * @param isLightIcons 是否使用浅色状态栏模式（true-深色图标）
     */
    @JvmStatic
    fun setImmersiveStatusBarWithIcons(activity: Activity, @ColorInt color: Int, isLightIcons: Boolean = false) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color

        val decorView = window.decorView
        decorView.systemUiVisibility = if (isLightIcons) {
            // LAYOUT_FULLSCREEN lets content draw under the status bar, so layouts must pad
            // themselves, for example with getStatusBarHeight.
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }

    /**
     * 设置状态栏和底部导航栏颜色（快捷方法）
     * @param activity 目标Activity
     * @param color 颜色值
     */
    @JvmStatic
    fun setSystemBarColor(activity: Activity, @ColorInt color: Int) {
        // Sets the status bar, then the navigation bar; the flag is added twice, which is harmless
        // because addFlags ORs it into the existing flags.
        setStatusBarColor(activity, color)
        setNavigationBarColor(activity, color)
    }

    /**
     * 设置状态栏和底部导航栏为透明
     * @param activity 目标Activity
     */
    @JvmStatic
    fun setTransparent(activity: Activity) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // The navigation bar colour becomes transparent, but no layout flag extends content under
        // it, only under the status bar.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
    }

    /**
     * 设置状态栏为沉浸式（内容延伸到状态栏下方）
     * @param activity 目标Activity
     * @param color 状态栏颜色
     */
    @JvmStatic
    fun setImmersiveStatusBar(activity: Activity, @ColorInt color: Int) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Sets the same flags as setImmersiveStatusBarWithIcons with isLightIcons false, so any
        // light-icon bit set earlier is cleared here.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = color
    }

    /**
     * 设置状态栏文字颜色（深色/浅色）
     * @param activity 目标Activity
     * @param dark 是否使用深色文字
     */
    @JvmStatic
    fun setStatusBarDarkIcons(activity: Activity, dark: Boolean) {
        val decorView = activity.window.decorView
        if (dark) {
            // Only the LIGHT_STATUS_BAR bit changes: for example, LAYOUT_STABLE (0x100) becomes
            // 0x2100 when dark, and clearing 0x2000 again leaves 0x100.
            decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decorView.systemUiVisibility = decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    /**
     * 设置底部导航栏图标颜色（深色/浅色）
     * @param activity 目标Activity
     * @param dark 是否使用深色图标
     */
    @JvmStatic
    fun setNavigationBarDarkIcons(activity: Activity, dark: Boolean) {
        // The light navigation bar flag exists from API 26; below that level the call does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val decorView = activity.window.decorView
            if (dark) {
                decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            } else {
                decorView.systemUiVisibility = decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            }
        }
    }

    /**
     * 设置状态栏和底部导航栏的图标颜色
     * @param activity 目标Activity
     * @param isLightBar 状态栏是否为浅色背景（true-浅色背景用深色图标，false-深色背景用浅色图标）
     * @param isLightNav 底部导航栏是否为浅色背景
     */
    @JvmStatic
    fun setSystemBarAppearance(activity: Activity, isLightBar: Boolean, isLightNav: Boolean) {
        // Goes through the insets controller rather than raw flags; when it is null, nothing is
        // changed.
        val windowInsetsController = ViewCompat.getWindowInsetsController(activity.window.decorView)
        if (windowInsetsController != null) {
            windowInsetsController.isAppearanceLightStatusBars = isLightBar
            // Navigation bar appearance is applied only from API 26, matching
            // setNavigationBarDarkIcons.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                windowInsetsController.isAppearanceLightNavigationBars = isLightNav
            }
        }
    }

    /**
     * 启用全屏模式（隐藏状态栏和底部导航栏）
     * @param activity 目标Activity
     */
    @JvmStatic
    fun setFullScreen(activity: Activity) {
        val decorView = activity.window.decorView
        // IMMERSIVE_STICKY keeps the bars hidden after a swipe reveals them briefly; the LAYOUT
        // flags keep the content size fixed while the bars hide and show.
        decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_FULLSCREEN or
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }

    /**
     * 退出全屏模式
     * @param activity 目标Activity
     */
    @JvmStatic
    fun exitFullScreen(activity: Activity) {
        val decorView = activity.window.decorView
        // Clears the hide and immersive bits, so both bars return, but LAYOUT_FULLSCREEN stays, so
        // content still extends under the status bar.
        decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    /**
     * 获取状态栏高度（像素）
     * @param activity 目标Activity
     * @return 状态栏高度
     */
    @JvmStatic
    fun getStatusBarHeight(activity: Activity): Int {
        // getIdentifier returns 0 when the platform has no such dimension, which yields a height
        // of 0 rather than a failed lookup.
        val resourceId = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) activity.resources.getDimensionPixelSize(resourceId) else 0
    }

    /**
     * 获取底部导航栏高度（像素）
     * @param activity 目标Activity
     * @return 底部导航栏高度
     */
    @JvmStatic
    fun getNavigationBarHeight(activity: Activity): Int {
        // Reports the resource value even when no navigation bar is shown; pair it with
        // hasNavigationBar.
        val resourceId = activity.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (resourceId > 0) activity.resources.getDimensionPixelSize(resourceId) else 0
    }

    /**
     * 检查是否有底部导航栏
     * @param activity 目标Activity
     * @return 是否有底部导航栏
     */
    @JvmStatic
    fun hasNavigationBar(activity: Activity): Boolean {
        val windowManager = activity.windowManager
        val realSize = Point()
        val displaySize = Point()
        windowManager.defaultDisplay.getSize(displaySize)
        windowManager.defaultDisplay.getRealSize(realSize)
        // getSize excludes system decorations while getRealSize does not, so any shortfall on
        // either axis counts as a navigation bar; for example, 2400 real versus 2280 usable height
        // returns true.
        return realSize.y - displaySize.y > 0 || realSize.x - displaySize.x > 0
    }
}

/*
 * Fixes every ViewPager2 page at itemWidth plus marginEnd on each transform pass and clears any
 * alpha or scale on it, so all pages share one size.
 */
package com.ixsaria.main.widget

import android.view.View
import android.view.ViewGroup

import androidx.viewpager2.widget.ViewPager2

/**
 * 统一所有页面的宽度，宽度 = itemWidth + marginEnd
 */
class AvatarSizeTransformer(private val itemWidth: Int, private val marginEnd: Int = 0) : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        // 强制设置固定宽度
        page.layoutParams?.let { params ->
            // 所有页面都固定为 itemWidth + marginEnd
            params.width = itemWidth + marginEnd
            // The new width only takes effect after a relayout, and pages without layout params
            // are left untouched.
            page.requestLayout()
        }

        // 重置透明度和缩放
        page.alpha = 1.0f
        page.scaleX = 1.0f
        page.scaleY = 1.0f
    }
}

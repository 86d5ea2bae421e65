/*
 * Hands window insets to every child rather than only the first one that consumes them, and
 * requests insets again whenever a child is added.
 */
package com.ixsaria.main.navigator

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.WindowInsets
import android.widget.FrameLayout

/**
 * 沉浸式材质FrameLayout
 */
public class WindowFrameLayout(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) :
    FrameLayout(context, attr, defStyle) {
    override fun addView(child: View?) {
        super.addView(child)
        requestApplyInsets()
    }

    /**
     * Children first get insets through super; if the incoming insets were not consumed, each
     * child is sent the original insets again, and the last child's result is returned.
     */
    override fun dispatchApplyWindowInsets(insets: WindowInsets?): WindowInsets {
        var ret = super.dispatchApplyWindowInsets(insets)
        if (insets != null && !insets.isConsumed) {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                ret = child.dispatchApplyWindowInsets(insets)
            }
        }
        return ret
    }

}

// Stand-in for Android-PickerView: a picker's frame; its layout is shown over the activity's content (or in a dialog) and its wheels are the layout's WheelViews in order.
package com.bigkoo.pickerview.view

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bigkoo.pickerview.configure.PickerOptions
import com.contrarywind.view.WheelView

open class BasePickerView(protected val options: PickerOptions) {
    private val context = options.context
    private val overlay = FrameLayout(context)
    val dialogContainerLayout: ViewGroup = FrameLayout(context)
    val dialog: Dialog? = if (options.isDialog) Dialog(context) else null
    protected val wheels = mutableListOf<WheelView>()

    init {
        val content = LayoutInflater.from(context).inflate(options.layoutRes, dialogContainerLayout, false)
        dialogContainerLayout.addView(content)
        dialogContainerLayout.setBackgroundColor(options.bgColor)
        collectWheels(content)
        for (w in wheels) w.setStyle(options.textSize, options.textColorCenter, options.textColorOut, options.dividerColor,
            options.itemVisibleCount, options.lineSpacingMultiplier, options.alphaGradient)
        options.customListener?.customLayout(content)
        if (dialog != null) dialog.setContentView(dialogContainerLayout)
        else overlay.addView(dialogContainerLayout, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM))
    }

    private fun collectWheels(v: View) {
        if (v is WheelView) wheels += v
        else if (v is ViewGroup) for (i in 0 until v.childCount) collectWheels(v.getChildAt(i))
    }

    /**
     * The overlay is added with no animation, and dismiss removes it at once, whereas
     * Android-PickerView animates the picker in and out.
     */
    fun show() {
        if (dialog != null) dialog.show()
        else if (overlay.parent == null)
            (context as Activity).findViewById<ViewGroup>(android.R.id.content).addView(overlay, -1, -1)
    }

    fun dismiss() {
        if (dialog != null) dialog.dismiss() else (overlay.parent as? ViewGroup)?.removeView(overlay)
    }
}

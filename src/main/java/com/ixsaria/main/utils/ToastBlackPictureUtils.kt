/*
 * Shows a short, centred Toast built from a custom layout that holds a message and an optional
 * left icon. The code overload maps 0 to the success icon and any other value to the wrong icon,
 * and the resource overload resolves the string first. Both end in the Drawable overload, which
 * inflates a fresh layout, fills in the text and icon, then shows the toast.
 */
package com.ixsaria.main.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.ixsaria.main.R
import kotlin.jvm.JvmStatic

object ToastBlackPictureUtils {
    /**
     * Only exactly 0 counts as success; negative and positive codes alike get the wrong icon.
     */
    private const val CODE_SUCCESS = 0

    /**
     * 显示带图标的Toast
     */
    @JvmStatic
    fun showWithIcon(context: Context, message: String, code: Int) {
        val iconDrawable =
            context.getDrawable(if (code == CODE_SUCCESS) R.mipmap.toast_right_icon else R.mipmap.toast_wrong_icon)
        showWithIcon(context, message, iconDrawable)
    }

    /**
     * 显示带图标的Toast
     */
    @JvmStatic
    fun showWithIcon(context: Context, messageResId: Int, code: Int) {
        showWithIcon(context, context.getString(messageResId), code)
    }

    /**
     * 显示带图标的Toast
     */
    @JvmStatic
    fun showWithIcon(context: Context, message: String, iconDrawable: Drawable?) {
        val layout = inflateLayout(context)
        setupMessage(layout, message)
        setupIcon(layout, iconDrawable)
        showToast(context, layout)
    }

    /**
     * 加载自定义布局
     */
    private fun inflateLayout(context: Context): View {
        // No parent is passed because the view is handed to the Toast rather than added to a
        // hierarchy here.
        return LayoutInflater.from(context).inflate(R.layout.custom_circle_black_picture_toast_layout, null)
    }

    /**
     * 设置文本内容
     */
    private fun setupMessage(layout: View, message: String) {
        layout.findViewById<TextView>(R.id.toast_message).text = message
    }

    /**
     * 设置图标显示
     */
    private fun setupIcon(layout: View, iconDrawable: Drawable?) {
        val iconView = layout.findViewById<ImageView>(R.id.left_iv)
        if (iconDrawable != null) {
            iconView.setImageDrawable(iconDrawable)
            iconView.visibility = View.VISIBLE
        } else {
            // A null drawable hides the ImageView with GONE, so it takes no space beside the text.
            iconView.visibility = View.GONE
        }
    }

    /**
     * 显示Toast
     */
    private fun showToast(context: Context, layout: View) {
        // A new Toast is built on every call; earlier toasts are not cancelled here.
        Toast(context).apply {
            duration = Toast.LENGTH_SHORT
            view = layout
            setGravity(Gravity.CENTER, 0, 0)
            show()
        }
    }
}

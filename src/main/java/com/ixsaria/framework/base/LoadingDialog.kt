package com.ixsaria.framework.base

import android.app.Dialog
import android.content.Context
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.TextView
import com.ixsaria.framework.R

/** The loading dialog of the base screens: a spinning icon over a message, not closed by a tap outside. */
internal class LoadingDialog(context: Context) : Dialog(context, R.style.loading_dialog) {

    init {
        setContentView(R.layout.dialog_loading)
        setCanceledOnTouchOutside(false)
    }

    // Shows the message, or the default loading text for null
    fun show(msg: String?) {
        findViewById<TextView>(R.id.tvMsg).text = msg ?: context.getString(R.string.default_loading)
        findViewById<android.view.View>(R.id.ivImage).startAnimation(
            RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
                duration = 1000
                repeatCount = Animation.INFINITE
                interpolator = LinearInterpolator()
            }
        )
        show()
    }
}

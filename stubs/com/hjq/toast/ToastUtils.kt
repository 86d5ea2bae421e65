// Stand-in for Toaster (ToastUtils, getActivity): shows each text in the given toast layout, on the main thread.
package com.hjq.toast

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

object ToastUtils {
    private lateinit var application: Application
    private var layoutId = 0
    private var gravity = Gravity.BOTTOM
    private var xOffset = 0
    private var yOffset = 0

    @JvmStatic
    fun init(application: Application) {
        this.application = application
    }

    @JvmStatic
    fun setView(layoutId: Int) {
        this.layoutId = layoutId
    }

    @JvmStatic
    fun setGravity(gravity: Int, xOffset: Int, yOffset: Int) {
        this.gravity = gravity
        this.xOffset = xOffset
        this.yOffset = yOffset
    }

    @JvmStatic
    fun show(id: Int) = show(application.getText(id))

    @JvmStatic
    fun show(text: CharSequence) = show(text, Toast.LENGTH_SHORT)

    @JvmStatic
    fun show(text: CharSequence, duration: Int) {
        val task = Runnable {
            // With no layout set, this stub shows a plain system toast, unlike Toaster, whose
            // default style draws its own toast view.
            val toast = if (layoutId == 0) Toast.makeText(application, text, duration) else Toast(application).apply {
                val view = LayoutInflater.from(application).inflate(layoutId, null)
                // The text goes to android:id/message if the layout has it, else to its first TextView.
                (view.findViewById<TextView>(android.R.id.message) ?: firstTextView(view))?.text = text
                this.view = view
                this.duration = duration
            }
            toast.setGravity(gravity, xOffset, yOffset)
            toast.show()
        }
        if (Looper.myLooper() == Looper.getMainLooper()) task.run() else Handler(Looper.getMainLooper()).post(task)
    }

    private fun firstTextView(view: View): TextView? = when (view) {
        is TextView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { firstTextView(view.getChildAt(it)) }
        else -> null
    }
}

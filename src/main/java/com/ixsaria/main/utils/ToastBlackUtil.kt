/*
 * Thin wrapper over the ToastUtils library: init must run once with the Application before any
 * show, registering the custom_circle_black_toast_layout view and centre gravity. The show methods
 * then delegate directly to the library.
 */
package com.ixsaria.main.utils

import android.app.Application
import android.view.Gravity
import com.hjq.toast.ToastUtils
import com.ixsaria.main.R

object ToastBlackUtil {

    fun init(application: Application) {
        ToastUtils.init(application)
        ToastUtils.setView(R.layout.custom_circle_black_toast_layout)
        ToastUtils.setGravity(Gravity.CENTER, 0, 0)
    }

    fun show(resId: Int) {
        ToastUtils.show(resId)
    }

    fun show(content: String) {
        ToastUtils.show(content)
    }

    @JvmOverloads
    fun showMessage(content: String, duration: Int = 0) {
        ToastUtils.show(content, duration)
    }
}

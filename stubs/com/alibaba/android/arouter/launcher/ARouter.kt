// Stand-in for ARouter: init only; no route is annotated in this app, so there is no route table to load.
package com.alibaba.android.arouter.launcher

import android.app.Application

object ARouter {
    @JvmStatic
    fun init(application: Application) {
    }
}

/*
 * Application entry point that wires up process-wide services once, in onCreate, before any
 * activity exists. It publishes itself as the IApplicationStatus provider, initialises helpers,
 * routing, MMKV, refresh-layout defaults, HTML tag handlers and toasts, and installs lifecycle
 * callbacks. Those callbacks keep ActivityManager's record of live activities and a flag telling
 * whether MainActivity is the resumed screen, which isMainActivityVisible exposes to callers
 * through the static provider.
 */
package com.ixsaria.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.ixsaria.common.text.html.ctrl.FontSizeHandler
import com.ixsaria.common.text.html.ctrl.HYImageTagHandler
import com.ixsaria.common.text.html.ctrl.HYSuffixTagHandler
import com.ixsaria.common.text.html.ctrl.LabelTagHandler
import com.ixsaria.common.text.html.ctrl.MarginLeftTagHandler
import com.ixsaria.common.text.html.ctrl.NoColorUrlHandler
import com.ixsaria.framework.helper.AppHelper
import com.ixsaria.framework.interfaces.IApplicationStatus
import com.ixsaria.framework.manager.ActivityManager
import com.ixsaria.framework.manager.AppFrontBack
import com.ixsaria.framework.manager.AppFrontBackListener
import com.ixsaria.framework.manager.AppManager
import com.ixsaria.html.html.HtmlTagCtrlFactory
import com.ixsaria.main.MainActivity
import com.ixsaria.main.utils.ToastBlackUtil
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.mmkv.MMKV

class MyApplication() : Application(), IApplicationStatus {
    /**
     * Guards onTerminate so its body runs at most once.
     */
    @Volatile
    private var isAppDestroyed = false

    /**
     * Volatile because the lifecycle callbacks write it while isMainActivityVisible may be read
     * from another thread.
     */
    @Volatile
    private var isMainActivityInForeground = false
    companion object {
        /**
         * Static holder so code without an Application reference can still query activity
         * visibility; null until onCreate runs.
         */
        private var statusProvider: IApplicationStatus? = null

        fun setStatusProvider(provider: IApplicationStatus) {
            statusProvider = provider
        }

        fun getStatusProvider(): IApplicationStatus? {
            return statusProvider
        }
    }
    override fun onCreate() {
        super.onCreate()
        // Set the status provider when application starts
        setStatusProvider(this)
        AppHelper.init(this, false)
        AppManager.init(this)
        appFrontBackRegister()
        registerActivityLifecycle()
        // Comes after AppHelper.init, which receives this instance before ARouter reads
        // AppHelper.application.
        ARouter.init(AppHelper.application)
        initMmkv()
        initRefreshLayoutTask()
        initHtmlText()
        ToastBlackUtil.init(this)
    }

    private fun initMmkv() {
        //在app 里面统一初始化mmkv
        Log.i("zzz", "mmkv root:" + MMKV.initialize(this))
    }

    private fun initRefreshLayoutTask() {
        //下拉白底设置
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
            layout.setPrimaryColorsId(android.R.color.white)
            return@setDefaultRefreshHeaderCreator ClassicsHeader(context)
        }

        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, layout ->
            return@setDefaultRefreshFooterCreator ClassicsFooter(context)
        }
    }

    private fun appFrontBackRegister() {
        AppFrontBack.register(this, object : AppFrontBackListener {
            override fun onBack(activity: Activity?) {
                Log.d("", "onBack")
            }

            override fun onFront(activity: Activity?) {
                Log.d("", "onFront")
            }
        })
    }

    override fun isMainActivityVisible(): Boolean {
        return isMainActivityInForeground
    }

    /**
     * Registered in onCreate, before any activity is created, so every create and destroy reaches
     * ActivityManager's push and pop in matching pairs.
     */
    private fun registerActivityLifecycle() {
        this.registerActivityLifecycleCallbacks(object :
            Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                ActivityManager.push(activity)
            }

            override fun onActivityStarted(activity: Activity) {

            }

            override fun onActivityResumed(activity: Activity) {
                // Any resumed activity overwrites the flag, so it is true only while MainActivity
                // is the resumed one.
                isMainActivityInForeground = activity is MainActivity
            }

            override fun onActivityPaused(activity: Activity) {
                // Only MainActivity's pause clears the flag; e.g. MainActivity resumed gives true,
                // it pauses to open another screen giving false, and that screen's resume keeps it
                // false.
                if (activity is MainActivity) {
                    isMainActivityInForeground = false
                }
            }

            override fun onActivityStopped(activity: Activity) {

            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

            }

            override fun onActivityDestroyed(activity: Activity) {
                ActivityManager.pop(activity)
            }

        })
    }

    private fun initHtmlText() {
        // Maps each custom HTML tag name to the handler class that the shared factory uses for it;
        // registering a name again passes the new class to the factory under the same key.
        HtmlTagCtrlFactory.getInstance().addHandlerCtrl("size", FontSizeHandler::class.java)
        HtmlTagCtrlFactory.getInstance().addHandlerCtrl("ml", MarginLeftTagHandler::class.java)
        HtmlTagCtrlFactory.getInstance().addHandlerCtrl("hy_image", HYImageTagHandler::class.java)
        HtmlTagCtrlFactory.getInstance().addHandlerCtrl("label", LabelTagHandler::class.java)
        HtmlTagCtrlFactory.getInstance().addHandlerCtrl("hy_suffix", HYSuffixTagHandler::class.java)
        HtmlTagCtrlFactory.getInstance().addHandlerCtrl("hy_a", NoColorUrlHandler::class.java)

    }

    override fun onTerminate() {
        super.onTerminate()
        Log.d("MyApplication", "onTerminate: Application onTerminate")
        // The flag makes repeated onTerminate calls skip the logging block.
        if (!isAppDestroyed) {
            try {
                isAppDestroyed = true
                Log.i("MyApplication", "WebSocket destroyed on app terminate")
            } catch (e: Exception) {
                Log.e("MyApplication", "Error destroying WebSocket", e)
            }
        }
    }
}

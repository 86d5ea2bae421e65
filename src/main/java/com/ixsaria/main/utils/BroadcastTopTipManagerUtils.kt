/*
 * Shows short messages raised from broadcasts. While an activity is in the foreground, each
 * request is queued and displayed one at a time as a view added over that activity's content;
 * otherwise the message is posted as a system notification. Entry calls are moved onto the main
 * thread and then queued. showNext takes the head of the queue, showTipInternal inflates and
 * attaches it, and the fade-in schedules an automatic hide after the request's duration. Both the
 * timed hide and dismissCurrentTip remove the view, poll the head off the queue and schedule the
 * next tip, with isShowing and isClosing keeping shows and hides from overlapping.
 */
package com.ixsaria.main.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView

import com.ixsaria.framework.manager.ActivityManager
import com.ixsaria.framework.utils.DisplayUtils
import com.ixsaria.main.R

import java.util.concurrent.ConcurrentLinkedQueue

/**
 * 顶部提示管理器
 * 功能：
 * 1. APP 前台 → 无标题时显示【顶部提示】
 * 2. APP 前台 → 有标题时显示【中间弹框】
 * 3. APP 后台 → 发送通知
 */
class BroadcastTopTipManagerUtils private constructor() {

    companion object {
        private const val ANIM_DURATION = 300L
        private const val DEFAULT_DURATION = 3000L

        /**
         * Created lazily; the field is checked again inside the synchronized block so that
         * concurrent first calls build a single instance.
         */
        @Volatile
        private var instance: BroadcastTopTipManagerUtils? = null

        @JvmStatic
        fun getInstance(): BroadcastTopTipManagerUtils =
            instance ?: synchronized(this) {
                instance ?: BroadcastTopTipManagerUtils().also { instance = it }
            }
    }

    /**
     * The view currently attached to the activity, or null between tips.
     */
    private var currentTipView: View? = null
    /**
     * True from the moment a request starts showing until showNext finds the queue empty, so new
     * requests start the chain only when nothing is in progress.
     */
    private var isShowing = false
    /**
     * The timed hide scheduled after the fade-in, kept so that a manual dismiss can cancel it.
     */
    private var pendingHideRunnable: Runnable? = null
    private var showCloseButton = true
    private var clickAnywhereToClose = false

    private data class TipRequest(
        val activity: Activity,
        val title: String,
        val message: String,
        val duration: Long
    )

    /**
     * The head of the queue is the tip on screen; it stays there until its hide finishes, and only
     * then is it polled off.
     */
    private val requestQueue = ConcurrentLinkedQueue<TipRequest>()
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * ######  无标题时 = 顶部提示  ######
     * ######  有标题时 = 中间弹框  ######
     * 后台自动变通知
     */
    fun showFromBroadcast(context: Context, title: String, message: String) {
        /**
         * Uses DEFAULT_DURATION, so the tip stays fully shown for 3000 ms between its animations.
         */
        showFromBroadcast(context, title, message, DEFAULT_DURATION)
    }


    fun showFromBroadcast(context: Context, title: String, message: String, duration: Long) {
        // State and views are touched only on the main thread; calls from other threads are posted
        // to the main looper and run later, in posting order.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post {
                showFromBroadcastInternal(context, title, message, duration)
            }
        } else {
            showFromBroadcastInternal(context, title, message, duration)
        }
    }

    private fun showFromBroadcastInternal(
        context: Context,
        title: String,
        message: String,
        duration: Long
    ) {
        val activity = getCurrentActivity()
        // With no usable top activity, the message becomes a notification instead of being queued.
        if (activity == null || activity.isFinishing) {
            showWhenAppInBackground(context, title, message, duration)
            return
        }

        requestQueue.offer(TipRequest(activity, title, message, duration))
        // If a tip is already showing, the request waits; the dismissal chain of the current tip
        // will reach it.
        if (!isShowing) {
            showNext()
        }
    }

    private fun showNext() {
        if (requestQueue.isEmpty()) {
            isShowing = false
            return
        }

        val request = requestQueue.peek()
        // Requests whose activity finished while they waited are dropped, and the next one is
        // tried recursively.
        if (request == null || request.activity.isFinishing) {
            requestQueue.poll()
            showNext()
            return
        }

        isShowing = true
        // Clears isClosing so that hideAnimation will run for this new tip.
        isClosing = false
        showTipInternal(request)
    }

    private fun showTipInternal(request: TipRequest) {
        val (activity, title, message, duration) = request
        currentTipView = createTipView(activity, title, message)
        // The tip is added to the window's content FrameLayout, which is why createTipView builds
        // FrameLayout.LayoutParams.
        val rootView = activity.findViewById<ViewGroup>(android.R.id.content)
        currentTipView?.let { rootView.addView(it) }
        currentTipView?.let { view ->
            showAnimation(view, duration)
        }
    }

    /**
     * 自动判断样式
     * title为空 → 顶部提示
     * title有值 → 中间弹框
     */
    private fun createTipView(context: Context, title: String, message: String): View {
        // An empty title picks the top banner layout and any other title the centred dialog
        // layout; for example, "" gives layout_top_tip.
        val styleId = if (title.isEmpty()) {
            R.layout.layout_top_tip
        } else {
            R.layout.layout_center_tip
        }
        // Inflated without a parent, so the layout params are set by hand below.
        val view = LayoutInflater.from(context).inflate(styleId, null)

        if (title.isNotEmpty()) {
            val tvTitle = view.findViewById<TextView>(R.id.tv_tip_title)
            tvTitle?.text = title
        }

        val tvMessage = view.findViewById<TextView>(R.id.tv_tip_message)
        tvMessage?.text = message

        // Only the centred layout gets its confirm button wired to dismissCurrentTip; a banner
        // closes only through the timer.
        if (title.isNotEmpty()) {
            val tvSure = view.findViewById<TextView>(R.id.tv_tip_sure)
            tvSure?.setOnClickListener { dismissCurrentTip() }
        }

        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        if (title.isEmpty()) {
            // The banner sits just below the status bar, 25 dp in from each side; the dialog is
            // centred with the same side margins.
            params.topMargin = getStatusBarHeight(context)
            params.leftMargin = DisplayUtils.dpToPx(context, 25f)
            params.rightMargin = DisplayUtils.dpToPx(context, 25f)
        } else {
            params.gravity = android.view.Gravity.CENTER
            params.leftMargin = DisplayUtils.dpToPx(context, 25f)
            params.rightMargin = DisplayUtils.dpToPx(context, 25f)
        }
        view.layoutParams = params
        return view
    }

    private fun showAnimation(tipView: View, duration: Long) {
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = ANIM_DURATION
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addUpdateListener { anim ->
            val progress = anim.animatedValue as Float
            tipView.alpha = progress
            // The view slides from 100 px above its place to its place as progress goes from 0 to
            // 1; at progress 0.5 the offset is -50.
            tipView.translationY = -100 * (1 - progress)
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            // The hide timer starts only after the fade-in completes, so the tip is on screen for
            // about duration plus 600 ms of animation.
            override fun onAnimationEnd(animation: Animator) {
                if (currentTipView !== tipView || isClosing) return
                pendingHideRunnable = Runnable {
                    hideAnimation(tipView) {
                        onTipDismissed()
                    }
                }
                pendingHideRunnable?.let { mainHandler.postDelayed(it, duration) }
            }
        })
        animator.start()
    }

    fun dismissCurrentTip() {
        val tipView = currentTipView ?: return
        // A second dismiss is ignored while a hide is already animating.
        if (isClosing) return
        // Cancels the timed hide so that onTipDismissed does not also run for this tip.
        pendingHideRunnable?.let {
            mainHandler.removeCallbacks(it)
            pendingHideRunnable = null
        }
        hideAnimation(tipView) {
            if (tipView.parent != null) {
                (tipView.parent as? ViewGroup)?.removeView(tipView)
            }
            currentTipView = null
            isClosing = false
            requestQueue.poll()
            // Leaves a 100 ms gap before the next tip, the same as the timed path in
            // onTipDismissed.
            mainHandler.postDelayed({ showNext() }, 100L)
        }
    }

    private var isClosing = false
    private fun hideAnimation(tipView: View, onComplete: () -> Unit) {
        // This guard is shared by both hide paths: only the first caller animates, and its
        // callback resets the flag.
        if (isClosing) return
        isClosing = true
        val animator = ValueAnimator.ofFloat(1f, 0f)
        animator.duration = ANIM_DURATION
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addUpdateListener { anim ->
            val progress = anim.animatedValue as Float
            tipView.alpha = progress
            // Reverses the show animation: as progress goes from 1 to 0, the view fades out and
            // rises to 100 px above its place.
            tipView.translationY = -100 * (1 - progress)
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                onComplete()
            }
        })
        animator.start()
    }

    private fun onTipDismissed() {
        val tipView = currentTipView
        if (tipView?.parent != null) {
            (tipView.parent as? ViewGroup)?.removeView(tipView)
        }
        currentTipView = null
        pendingHideRunnable = null
        isClosing = false
        // Removes the request just shown, which was left at the head of the queue while it was on
        // screen.
        requestQueue.poll()
        mainHandler.postDelayed({ showNext() }, 100L)
    }

    /**
     * APP 后台 → 直接发通知
     */
    private fun showWhenAppInBackground(
        context: Context,
        title: String,
        message: String,
        duration: Long
    ) {
        showNotification(context, title, message)
    }

    private fun showNotification(context: Context, title: String, message: String) {
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels are needed from Android O on; creating a channel again with an
        // existing id does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "tip_channel",
                "提示信息",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            nm.createNotificationChannel(channel)
        }

        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder(context, "tip_channel")
        } else {
            Notification.Builder(context)
        }
        val notification = builder
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(true)
            .build()

        // The id is the current time truncated to Int, so notifications posted at different
        // moments get differing ids instead of replacing one another.
        nm.notify(System.currentTimeMillis().toInt(), notification)
    }

    private fun getCurrentActivity(): Activity? {
        // Returns null when there is no top activity or when it is finishing.
        return ActivityManager.top().takeIf { it?.isFinishing == false }
    }

    private fun getStatusBarHeight(context: Context): Int {
        // Looks up the platform's status_bar_height dimension and falls back to 0 when it is not
        // found.
        val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resId > 0) context.resources.getDimensionPixelSize(resId) else 0
    }

    fun setShowCloseButton(show: Boolean) {
        showCloseButton = show
    }

    fun setClickAnywhereToClose(enable: Boolean) {
        clickAnywhereToClose = enable
    }

    fun dismissAll() {
        // Hides the current tip, then empties the queue except for the tip on screen. The hide
        // callback polls that tip and schedules showNext for whatever is requested afterwards.
        dismissCurrentTip()
        val shown = if (currentTipView != null) requestQueue.peek() else null
        clearQueue()
        shown?.let { requestQueue.offer(it) }
    }

    fun clearQueue() {
        requestQueue.clear()
    }
}

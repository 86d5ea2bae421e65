/*
 * Shows short title-and-message banners at the top of the foreground Activity, one at a time. When
 * no live Activity is available, it posts a system notification instead and saves the message in
 * SharedPreferences for showCachedTips to replay later. Requests go into a queue whose head stays
 * in place while its banner is on screen. Dismissal, automatic or manual, removes the head and
 * schedules showNext for the next one. All view and queue work runs on the main thread, because
 * showFromBroadcast reposts itself there. The isShowing and isClosing flags stop a second banner
 * from starting, or a hide animation from running twice.
 */
package com.ixsaria.main.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixsaria.framework.helper.AppHelper;
import com.ixsaria.framework.manager.ActivityManager;
import com.ixsaria.framework.utils.DisplayUtils;
import com.ixsaria.main.R;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 顶部提示消息管理器
 * showFromBroadcast()：在当前Activity顶部显示提示；应用不在前台时改为系统通知，并缓存消息。
 *
 * 防重叠机制：全局单例队列 requestQueue，一次只显示1个
 */
public class PermissionTopTipManagerUtils {
    /**
     * Created lazily with double-checked locking in getInstance and shared by all callers.
     */
    private static volatile PermissionTopTipManagerUtils instance;

    /**
     * Time in milliseconds the banner stays fully shown between its slide-in and slide-out
     * animations.
     */
    private static final long DEFAULT_DURATION = 3000;
    /**
     * Length of both the show and hide animations, so a default banner is on screen about 300 +
     * 3000 + 300 = 3600 ms.
     */
    private static final long ANIM_DURATION = 300;

    /**
     * The banner currently attached to an Activity's content view, or null between banners.
     */
    private View currentTipView;
    /**
     * The scheduled auto-hide. It is kept so dismissCurrentTip can cancel it before hiding by
     * hand.
     */
    private Runnable pendingHideRunnable;

    // 队列：同一时刻一个消息弹窗展示
    private ConcurrentLinkedQueue<TipRequest> requestQueue = new ConcurrentLinkedQueue<>();
    /**
     * Stays true from the first showNext until showNext finds the queue empty, including the 100
     * ms gap between banners, so new requests only enqueue.
     */
    private boolean isShowing = false;
    /**
     * Bound to the main looper; used for thread hops, auto-hide delays and the pause between
     * banners.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set when a hide animation starts and cleared in its completion callback, so a manual and an
     * automatic hide cannot both run.
     */
    private boolean isClosing = false;

    private boolean showCloseButton = true;
    private boolean clickAnywhereToClose = false;

    private PermissionTopTipManagerUtils() {
    }

    public static PermissionTopTipManagerUtils getInstance() {
        if (instance == null) {
            synchronized (PermissionTopTipManagerUtils.class) {
                if (instance == null) {
                    instance = new PermissionTopTipManagerUtils();
                }
            }
        }
        return instance;
    }

    public void setShowCloseButton(boolean show) {
        this.showCloseButton = show;
    }

    public void setClickAnywhereToClose(boolean enable) {
        this.clickAnywhereToClose = enable;
    }

    public void showFromBroadcast(Context context, String title, String message) {
        showFromBroadcast(context, title, message, DEFAULT_DURATION);
    }

    /**
     * Calls from a background thread are posted, so the queue and views are only changed on the
     * main thread.
     */
    public void showFromBroadcast(Context context, String title, String message, long duration) {
        // 确保在主线程
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> showFromBroadcastInternal(context, title, message, duration));
        } else {
            showFromBroadcastInternal(context, title, message, duration);
        }
    }

    /**
     * The banner is attached to the current top Activity, not to the passed context. The context
     * is used only when the app falls back to a notification.
     */
    private void showFromBroadcastInternal(Context context, String title, String message, long duration) {
        Activity currentActivity = getCurrentActivity();

        if (currentActivity != null && !currentActivity.isFinishing()) {
            // The request holds the Activity it was created for, even if another Activity is on
            // top by the time it is shown.
            requestQueue.offer(new TipRequest(currentActivity, title, message, duration));

            // 如果没有正在显示，启动队列
            if (!isShowing) {
                // When a banner is already up, the new request simply waits in the queue.
                showNext();
            }
        } else {
            // No usable Activity: the message becomes a notification and is saved for replay.
            showWhenAppInBackground(context, title, message, duration);
        }
    }

    /**
     * Does nothing when no banner is shown or one is already hiding.
     */
    public void dismissCurrentTip() {
        if (currentTipView != null && !isClosing) {
            // Cancels the auto-hide so it cannot later run hideAnimation on a banner that has
            // already been removed.
            if (pendingHideRunnable != null) {
                mainHandler.removeCallbacks(pendingHideRunnable);
                pendingHideRunnable = null;
            }

            // The completion runs after the 300 ms slide-out, then detaches the view and moves the
            // queue on, the same way onTipDismissed does.
            hideAnimation(currentTipView, () -> {
                if (currentTipView != null && currentTipView.getParent() != null) {
                    ((ViewGroup) currentTipView.getParent()).removeView(currentTipView);
                }
                currentTipView = null;
                isClosing = false;

                // Removes the request that was being displayed, which is still the queue head.
                requestQueue.poll();
                mainHandler.postDelayed(this::showNext, 100);
            });
        }
    }

    /**
     * The queue is cleared at once while the current banner is still animating out. Its completion
     * then removes the shown request, and showNext sets isShowing to false.
     */
    public void dismissAll() {
        dismissCurrentTip();
        clearQueue();
    }


    /**
     * Uses peek rather than poll: the request stays queued while its banner is visible and is
     * removed only on dismissal.
     */
    private void showNext() {
        if (requestQueue.isEmpty()) {
            isShowing = false;
            return;
        }

        TipRequest request = requestQueue.peek();
        // Requests whose Activity has gone are dropped, and the next one is tried at once. The
        // recursion ends when a live one is found or the queue is empty.
        if (request == null || request.activity == null || request.activity.isFinishing()) {
            requestQueue.poll();
            showNext();
            return;
        }

        // isClosing is reset because a new banner starts with no hide in progress.
        isShowing = true;
        isClosing = false;
        showTipInternal(request);
    }

    private void showTipInternal(TipRequest request) {
        Activity activity = request.activity;
        String message = request.message;
        String title = request.title;
        long duration = request.duration;

        // The content view of that Activity is a FrameLayout, which is why createTipView builds
        // FrameLayout layout params.
        currentTipView = createTipView(activity, title, message);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(currentTipView);

        showAnimation(currentTipView, duration);
    }

    private View createTipView(Context context, String title, String message) {
        // Inflated with no parent, so the layout params set below are the ones used when it is
        // added to the content view.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_permission_top_tip, null);
        TextView titleTv = view.findViewById(R.id.title);
        TextView tv = view.findViewById(R.id.message);
        titleTv.setText(title);
        tv.setText(message);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        // Places the banner just below the screen top: the status bar height less a 25 dp offset,
        // which can give a negative margin when the status bar is shorter than 25 dp. Side margins
        // are 7 dp each.
        params.topMargin = getStatusBarHeight(context) - DisplayUtils.INSTANCE.dpToPx(context, 25);
        params.leftMargin = DisplayUtils.INSTANCE.dpToPx(context, 7);
        params.rightMargin = DisplayUtils.INSTANCE.dpToPx(context, 7);
        view.setLayoutParams(params);

        return view;
    }

    private void showAnimation(View tipView, long duration) {
        // Fades in while sliding down. At value 0.5 the alpha is 0.5 and translationY is -50 px;
        // at 1 the banner rests in place.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ANIM_DURATION);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            tipView.setAlpha(value);
            tipView.setTranslationY(-100 * (1 - value));
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The auto-hide is scheduled only after the slide-in ends, so the visible time is
                // the duration plus the animation time.
                if (tipView != currentTipView || isClosing) {
                    return;
                }
                pendingHideRunnable = () -> hideAnimation(tipView, () -> onTipDismissed());
                mainHandler.postDelayed(pendingHideRunnable, duration);
            }
        });

        animator.start();
    }

    private void hideAnimation(View view, Runnable onComplete) {
        // A second hide request during a running hide is ignored, and its onComplete never runs.
        if (isClosing) {
            return;
        }
        isClosing = true;

        // Runs the show animation in reverse: from 1 to 0 the banner fades out while moving up to
        // -100 px.
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(ANIM_DURATION);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            view.setAlpha(value);
            view.setTranslationY(-100 * (1 - value));
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onComplete != null) {
                    onComplete.run();
                }
            }
        });

        animator.start();
    }

    /**
     * Completion for an automatic hide. It detaches the banner, clears all per-banner state and
     * moves the queue on.
     */
    private void onTipDismissed() {
        if (currentTipView != null && currentTipView.getParent() != null) {
            ((ViewGroup) currentTipView.getParent()).removeView(currentTipView);
        }
        currentTipView = null;
        pendingHideRunnable = null;
        isClosing = false;

        requestQueue.poll();
        // The 100 ms pause separates two banners. isShowing stays true during it, so new requests
        // keep queuing.
        mainHandler.postDelayed(this::showNext, 100);
    }


    /**
     * Queue entry holding one banner's Activity, texts and display time.
     */
    private static class TipRequest {
        Activity activity;
        String title;
        String message;
        long duration;

        TipRequest(Activity activity, String title, String message, long duration) {
            this.activity = activity;
            this.title = title;
            this.message = message;
            this.duration = duration;
        }
    }

    /**
     * The notification appears at once; the saved copy replays only if showCachedTips is called
     * within five minutes.
     */
    private void showWhenAppInBackground(Context context, String title, String message, long duration) {
        showNotification(context, title, message);

        // 缓存消息，App回到前台有效期为5分钟
        cacheMessageForForeground(title, message, duration);
    }

    private void showNotification(Context context, String title, String message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder builder;
        // Notification channels exist only on API 26 (O) and above, so older versions use the
        // channel-less builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    "tip_channel", "提示信息", NotificationManager.IMPORTANCE_DEFAULT
            );
            manager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, "tip_channel");
        } else {
            builder = new Notification.Builder(context);
        }

        Notification notification = builder
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .build();

        // The millisecond clock is cast to int as the id, so each call usually gets a new id and
        // does not replace an earlier notification.
        manager.notify((int) System.currentTimeMillis(), notification);
    }

    /**
     * Appends an entry of the form timestamp|duration|title|message to one newline-joined string
     * under the key tips. A title containing '|' or a newline will not split back into the same
     * fields.
     */
    private void cacheMessageForForeground(String title, String message, long duration) {
        SharedPreferences prefs = AppHelper.INSTANCE.getApplication()
                .getSharedPreferences("cached_tips", Context.MODE_PRIVATE);
        // 获取现有的消息列表 key:tips
        String existingTips = prefs.getString("tips", "");

        // 新消息存储到sp的格式,,【当前时间戳|时间间隔|title|message】
        String newTip = System.currentTimeMillis() + "|" + duration + "|" + title + "|" + message;

        /**
         * 消息拼接：
         * 把消息以换行符（\n）分隔，统一存储在SharedPreferences的一个字符串中
         */
        String updatedTips = existingTips.isEmpty() ? newTip : existingTips + "\n" + newTip;

        // apply writes in the background, so the method returns without waiting for the disk.
        prefs.edit().putString("tips", updatedTips).apply();
    }

    /**
     * 当应用从后台切换到前台时调用，展示缓存的提示信息
     */
    public void showCachedTips(Activity activity) {
        // All saved entries are read, and the whole key is removed afterwards, whether or not each
        // entry was shown.
        SharedPreferences prefs = AppHelper.INSTANCE.getApplication()
                .getSharedPreferences("cached_tips", Context.MODE_PRIVATE);
        String savedTips = prefs.getString("tips", "");

        if (!savedTips.isEmpty()) {
            // 解析并显示每条缓存的消息
            String[] tips = savedTips.split("\n");
            // A malformed entry affects only itself. A line without four fields is skipped, and a
            // non-numeric time or duration is caught below.
            for (String savedTip : tips) {
                // The limit of 4 keeps any '|' inside the message as part of the message.
                String[] parts = savedTip.split("\\|", 4);
                if (parts.length == 4) {
                    try {
                        long timestamp = Long.parseLong(parts[0]);
                        long duration = Long.parseLong(parts[1]);
                        String title = parts[2];
                        String message = parts[3];

                        // 只显示有效期内的消息（5分钟内）
                        if (System.currentTimeMillis() - timestamp < 5 * 60 * 1000) {
                            // 显示提示信息
                            showFromBroadcast(activity, title, message, duration);
                        }
                    } catch (NumberFormatException e) {
                        // Logs the bad entry and moves on to the next one.
                        e.printStackTrace();
                    }
                }
            }

            // Removes stale and shown entries alike. Only entries less than 300000 ms (5 minutes)
            // old are replayed, so one saved 4 minutes ago is shown and one saved 6 minutes ago is
            // dropped.
            prefs.edit().remove("tips").apply();  // 清除已展示的消息
        }
    }


    /**
     * Returns null when ActivityManager's top Activity is missing or finishing, which sends the
     * message down the notification path.
     */
    private Activity getCurrentActivity() {
        Activity activity = ActivityManager.INSTANCE.top();
        if (activity != null && !activity.isFinishing()) {
            return activity;
        }
        return null;
    }

    /**
     * Reads the platform's status_bar_height dimension in pixels and returns 0 if that resource is
     * not found.
     */
    private int getStatusBarHeight(Context context) {
        int height = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            height = context.getResources().getDimensionPixelSize(resourceId);
        }
        return height;
    }

    /**
     * Removes only queued requests; a banner already on screen is not touched.
     */
    public void clearQueue() {
        TipRequest shown = currentTipView != null ? requestQueue.peek() : null;
        requestQueue.clear();
        if (shown != null) {
            requestQueue.offer(shown);
        }
    }
}

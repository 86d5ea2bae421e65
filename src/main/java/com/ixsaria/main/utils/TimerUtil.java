/*
 * Measures elapsed time on the monotonic SystemClock.elapsedRealtime clock through an idle,
 * running and paused state machine, and reports elapsed milliseconds to a listener at a
 * configurable interval on the main thread. While running, the value is now minus baseTime;
 * pausing freezes it in pauseTime, and resuming moves baseTime back by that amount so counting
 * continues where it stopped. A Runnable reposts itself only while running, and pause, reset and
 * destroy remove it. Static helpers turn millisecond counts into text.
 */
package com.ixsaria.main.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 类描述: 计时器工具类
 */
public class TimerUtil {

    /**
     * The clock reading at which elapsed time would be zero; resume moves it, so after a pause it
     * is not the real start time.
     */
    private long baseTime;        // 基础时间（开始计时的时间戳）
    private long pauseTime;       // 暂停时已经过的时间
    private int currentState;     // 当前状态：0-空闲，1-运行中，2-暂停
    private Handler handler;
    private Runnable timerRunnable;
    private OnTimerUpdateListener listener;
    private long updateInterval;  // 更新间隔（毫秒）

    // 状态常量
    public static final int STATE_IDLE = 0;      // 空闲状态
    public static final int STATE_RUNNING = 1;   // 运行中
    public static final int STATE_PAUSED = 2;    // 暂停

    // 默认更新间隔 1000ms（1秒）
    private static final long DEFAULT_UPDATE_INTERVAL = 1000;

    /**
     * 构造函数
     * @param updateInterval 计时更新间隔，单位毫秒
     */
    public TimerUtil(long updateInterval) {
        this.updateInterval = updateInterval;
        this.currentState = STATE_IDLE;
        this.pauseTime = 0;
        this.baseTime = 0;

        handler = new Handler(Looper.getMainLooper());

        // Start and resume use post, so the first report is immediate; later ones follow every
        // updateInterval.
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                if (currentState == STATE_RUNNING) {
                    long currentTime = getElapsedTime();
                    if (listener != null) {
                        listener.onTimerUpdate(currentTime);
                    }
                    // 根据设定的间隔继续调度
                    handler.postDelayed(this, updateInterval);
                }
            }
        };
    }

    /**
     * 构造函数，默认每秒更新一次
     */
    public TimerUtil() {
        this(DEFAULT_UPDATE_INTERVAL);
    }

    /**
     * 开始计时（支持从暂停继续）
     */
    public void start() {
        // A running timer ignores start, and a paused one continues instead of restarting from
        // zero.
        if (currentState == STATE_IDLE) {
            // 第一次开始计时
            baseTime = SystemClock.elapsedRealtime();
            currentState = STATE_RUNNING;
            handler.post(timerRunnable);
        } else if (currentState == STATE_PAUSED) {
            // 从暂停继续计时
            resume();
        }
    }

    /**
     * 暂停计时
     */
    public void pause() {
        if (currentState == STATE_RUNNING) {
            // Read before the state changes, because getElapsedTime uses the live clock only in
            // the running state.
            pauseTime = getElapsedTime();
            currentState = STATE_PAUSED;
            handler.removeCallbacks(timerRunnable);
        }
    }

    /**
     * 继续计时（从暂停状态继续）
     */
    public void resume() {
        if (currentState == STATE_PAUSED) {
            // 重新设置基础时间，保持之前暂停的时间
            baseTime = SystemClock.elapsedRealtime() - pauseTime;
            currentState = STATE_RUNNING;
            handler.post(timerRunnable);
        }
    }

    /**
     * 重置计时（回到初始状态，时间清零）
     */
    public void reset() {
        handler.removeCallbacks(timerRunnable);
        currentState = STATE_IDLE;
        pauseTime = 0;
        baseTime = 0;
        if (listener != null) {
            // Unlike pause, reset pushes a final 0 so a display can clear itself.
            listener.onTimerUpdate(0);
        }
    }

    /**
     * 获取当前已经过的时间（毫秒）
     * @return 计时时间毫秒数，暂停时返回暂停时的计时时间，空闲时返回0
     */
    public long getElapsedTime() {
        if (currentState == STATE_RUNNING) {
            // elapsedRealtime keeps counting in deep sleep and is not moved by wall-clock changes.
            return SystemClock.elapsedRealtime() - baseTime;
        } else if (currentState == STATE_PAUSED) {
            return pauseTime;
        } else {
            return 0;
        }
    }

    /**
     * 获取当前状态
     * @return 0-空闲，1-运行中，2-暂停
     */
    public int getCurrentState() {
        return currentState;
    }

    /**
     * 是否正在计时
     * @return true-计时中，false-未计时
     */
    public boolean isRunning() {
        return currentState == STATE_RUNNING;
    }

    /**
     * 是否已暂停
     * @return true-已暂停，false-未暂停
     */
    public boolean isPaused() {
        return currentState == STATE_PAUSED;
    }

    /**
     * 设置计时更新监听器
     * @param listener 监听器，得到毫秒跟新计时
     */
    public void setOnTimerUpdateListener(OnTimerUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * 销毁计时器，释放资源
     */
    public void destroy() {
        if (handler != null) {
            handler.removeCallbacks(timerRunnable);
            // After this the handler is null, so start, resume, pause and reset must not be called
            // on this instance again.
            handler = null;
        }
        listener = null;
    }

    /**
     * 计时更新监听器接口
     */
    public interface OnTimerUpdateListener {
        /**
         * 计时更新回调
         * @param elapsedMillis 已经过的毫秒数
         */
        void onTimerUpdate(long elapsedMillis);
    }

    /*****************************************时长格式化转换********************************************/

    /**
     * 将毫秒数转换为分秒格式 mm:ss（分钟数不按小时取模）
     * @param milliseconds 毫秒数
     * @return 格式化的时间字符串
     */
    public static String formatTimeToMS(long milliseconds) {
        long totalSeconds = milliseconds / 1000;

        // Minutes are not wrapped into hours: 3725000 ms gives "62:05".
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;

        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    /**
     * 将时间戳-指定格式
     *
     * @param timestamp
     * @param dateFormat
     * @return 时分秒
     */
    public static String formatTime(long timestamp, String dateFormat) {
        SimpleDateFormat format = new SimpleDateFormat(dateFormat, Locale.getDefault());
        // 设置时间零 GMT+0
        format.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        return format.format(timestamp);
    }

    /**
     * 将毫秒数转换为时分秒格式 HH:mm:ss
     *
     * @param milliseconds 毫秒数
     * @return 格式化的时间字符串
     */
    public static String formatTimeToHMS(long milliseconds) {
        long totalSeconds = milliseconds / 1000;

        // Hours are not capped, so 90000000 ms gives "25:00:00".
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;

        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
    }
}

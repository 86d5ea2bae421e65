/*
 * Measures running time in wall-clock milliseconds across pause and resume, and reports hours,
 * minutes and seconds to a listener once a second on the main thread. The total is a banked sum
 * plus the length of the current running segment: start seeds the bank, pause adds the segment to
 * it, resume opens a new segment and stop clears it. A self-reposting Runnable drives the ticks
 * and stops once the running flag is cleared.
 */
package com.ixsaria.main.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 时间累加器工具类
 * 支持暂停/恢复累加功能
 */
public class TimeAccumulator {
    /**
     * Holds only completed segments; while running, getTotalAccumulatedMillis adds the open
     * segment on top.
     */
    private long accumulatedMillis; // 累计已过去的毫秒数
    private long startTimeMillis;   // 当前计时开始的时间戳
    private boolean isRunning = false;
    private Handler handler;
    private Runnable timerRunnable;
    private OnTimeUpdateListener listener;

    public TimeAccumulator() {
        handler = new Handler(Looper.getMainLooper());
        // Reposts only while isRunning is true, so clearing the flag ends the loop even if one
        // post is already queued.
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                if (isRunning) {
                    updateTime();
                    handler.postDelayed(this, 1000); // 每秒更新一次
                }
            }
        };
    }

    /**
     * 开始计时
     * @param initialElapsedMillis 初始已流逝的毫秒数（用于恢复）
     */
    public void start(long initialElapsedMillis) {
        if (isRunning) {
            return;
        }

        // Replaces any banked total instead of adding to it, so start after pause restarts from
        // the given value; resume is the call that keeps banked time.
        this.accumulatedMillis = initialElapsedMillis;
        this.startTimeMillis = System.currentTimeMillis();
        // Set before the immediate update so the listener hears at once instead of after one
        // second.
        this.isRunning = true;

        // 立即更新一次
        updateTime();

        // 启动定时更新
        handler.postDelayed(timerRunnable, 1000);
    }

    /**
     * 暂停计时
     */
    public void pause() {
        if (!isRunning) {
            return;
        }

        isRunning = false;
        handler.removeCallbacks(timerRunnable);

        // 记录暂停时的总时间
        long currentTime = System.currentTimeMillis();
        // Example: bank 5000 ms, segment started at 10000, paused at 12500, so the bank becomes
        // 7500.
        accumulatedMillis += currentTime - startTimeMillis;
    }

    /**
     * 恢复计时
     */
    public void resume() {
        if (isRunning) {
            return;
        }

        // Unlike start, no immediate update is sent; the first tick comes one second later.
        this.startTimeMillis = System.currentTimeMillis();
        this.isRunning = true;

        // 启动定时更新
        handler.postDelayed(timerRunnable, 1000);
    }

    /**
     * 停止计时（重置）
     */
    public void stop() {
        isRunning = false;
        handler.removeCallbacks(timerRunnable);
        // The listener is not told, so its last value stays until the next start.
        accumulatedMillis = 0;
    }

    /**
     * 获取当前已累计的总毫秒数
     */
    public long getTotalAccumulatedMillis() {
        if (isRunning) {
            long currentTime = System.currentTimeMillis();
            return accumulatedMillis + (currentTime - startTimeMillis);
        } else {
            return accumulatedMillis;
        }
    }

    /**
     * 更新时间显示
     */
    private void updateTime() {
        // Example: 3725000 ms gives 3725 s, that is 1 h, 2 min, 5 s, shown as "01:02:05".
        long totalMillis = getTotalAccumulatedMillis();
        long totalSeconds = totalMillis / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;

        if (listener != null) {
            listener.onTimeUpdated(hours, minutes, seconds);
            listener.onTimeUpdated(formatTime(hours, minutes, seconds));
        }
    }

    /**
     * 格式化时间为字符串
     */
    public static String formatTime(long hours, long minutes, long seconds) {
        // Under one hour the hours field is dropped, so 0, 2, 5 gives "02:05".
        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }

    /**
     * 将毫秒转换为时分秒
     */
    public static TimeComponents millisToTimeComponents(long millis) {
        long totalSeconds = millis / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        return new TimeComponents(hours, minutes, seconds);
    }

    /**
     * 时间组件
     */
    public static class TimeComponents {
        public long hours;
        public long minutes;
        public long seconds;

        public TimeComponents(long hours, long minutes, long seconds) {
            this.hours = hours;
            this.minutes = minutes;
            this.seconds = seconds;
        }

        @Override
        public String toString() {
            return formatTime(hours, minutes, seconds);
        }
    }

    /**
     * 时间更新监听器
     */
    public interface OnTimeUpdateListener {
        void onTimeUpdated(long hours, long minutes, long seconds);
        void onTimeUpdated(String formattedTime);
    }

    public void setOnTimeUpdateListener(OnTimeUpdateListener listener) {
        this.listener = listener;
    }

    public boolean isRunning() {
        return isRunning;
    }
}

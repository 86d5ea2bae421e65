/*
 * Counts down in one-second steps and reports each step, and then the end, through
 * CountdownCallback. The length is set in milliseconds first, and then start, pause, resume and
 * cancel move between the states held in isRunning and isPaused. remainingTime holds the time
 * left, and pauseRemaining holds it during a pause. Each step is a delayed MSG_UPDATE message on a
 * main-Looper handler: handleTick subtracts a second, reports the new value, and either schedules
 * the next step or posts MSG_COMPLETE, which calls onFinish and clears both flags.
 */
package com.ixsaria.main.ui.mine.pet_info.device_info.ota;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class CountdownManager {
    // 倒计时总时长（毫秒）
    private long totalTime;
    // 剩余时长（毫秒）
    private long remainingTime;
    // 暂停时的剩余时长（毫秒）
    private long pauseRemaining;
    // 是否正在倒计时
    private boolean isRunning;
    // 是否处于暂停状态
    private boolean isPaused;
    
    // 回调接口
    private CountdownCallback callback;
    // 内部Handler
    private Handler handler;
    
    // 消息类型
    private static final int MSG_UPDATE = 1;
    private static final int MSG_COMPLETE = 2;
    
    // 倒计时回调接口
    public interface CountdownCallback {
        /**
         * 每秒更新倒计时
         * @param remainingTime 剩余时长（毫秒）
         * @param formattedTime 格式化的时长字符串（mm:ss 或 hh:mm:ss）
         */
        void onTick(long remainingTime, String formattedTime);
        
        /**
         * 倒计时结束
         */
        void onFinish();
    }
    
    /**
     * 构造函数
     */
    public CountdownManager() {
        // Bound to the main Looper, so every onTick, and every onFinish that comes from a message,
        // runs on the main thread, whatever thread called start.
        handler = new InternalHandler(this);
    }
    
    /**
     * 设置倒计时回调
     */
    public void setCallback(CountdownCallback callback) {
        this.callback = callback;
    }
    
    /**
     * 设置倒计时总时长
     * @param timeInMillis 时长（毫秒）
     */
    public void setTotalTime(long timeInMillis) {
        // Negative values throw. Zero is allowed and makes start report onFinish at once.
        if (timeInMillis < 0) {
            throw new IllegalArgumentException("倒计时时长不能为负数");
        }
        this.totalTime = timeInMillis;
        this.remainingTime = timeInMillis;
    }
    
    /**
     * 设置倒计时总时长（秒）
     * @param seconds 时长（秒）
     */
    public void setTotalTimeInSeconds(int seconds) {
        setTotalTime(seconds * 1000);
    }
    
    /**
     * 开始倒计时
     */
    public void start() {
        // With no time left, start calls onFinish directly on the calling thread and schedules
        // nothing. After a finished run, start goes straight here unless reset or restart refills
        // remainingTime.
        if (remainingTime <= 0) {
            if (callback != null) {
                callback.onFinish();
            }
            return;
        }
        
        if (isRunning) {
            return;
        }
        
        // 如果之前暂停了，从暂停的位置开始
        if (isPaused && pauseRemaining > 0) {
            remainingTime = pauseRemaining;
            pauseRemaining = 0;
            isPaused = false;
        }
        
        isRunning = true;
        // The first onTick comes one second after start; there is no tick at the full time.
        scheduleTick();
    }
    
    /**
     * 暂停倒计时
     */
    public void pause() {
        if (!isRunning || isPaused) {
            return;
        }
        
        isRunning = false;
        isPaused = true;
        pauseRemaining = remainingTime;
        
        // 移除待执行的消息
        handler.removeMessages(MSG_UPDATE);
    }
    
    /**
     * 恢复倒计时
     */
    public void resume() {
        if (!isPaused || pauseRemaining <= 0) {
            return;
        }
        
        remainingTime = pauseRemaining;
        pauseRemaining = 0;
        isPaused = false;
        isRunning = true;
        
        scheduleTick();
    }
    
    /**
     * 取消倒计时
     */
    public void cancel() {
        isRunning = false;
        isPaused = false;
        pauseRemaining = 0;
        
        // 移除所有消息
        handler.removeMessages(MSG_UPDATE);
        handler.removeMessages(MSG_COMPLETE);
    }
    
    /**
     * 重置倒计时到初始状态
     */
    public void reset() {
        cancel();
        remainingTime = totalTime;
    }
    
    /**
     * 重新开始倒计时
     */
    public void restart() {
        cancel();
        remainingTime = totalTime;
        start();
    }
    
    /**
     * 获取剩余时长（毫秒）
     */
    public long getRemainingTime() {
        return isPaused ? pauseRemaining : remainingTime;
    }
    
    /**
     * 是否正在倒计时
     */
    public boolean isRunning() {
        return isRunning;
    }
    
    /**
     * 是否处于暂停状态
     */
    public boolean isPaused() {
        return isPaused;
    }
    
    /**
     * 安排下一次更新
     */
    private void scheduleTick() {
        // Removing first keeps at most one pending update, so repeated start or resume calls never
        // stack ticks.
        handler.removeMessages(MSG_UPDATE);
        handler.sendEmptyMessageDelayed(MSG_UPDATE, 1000);
    }
    
    /**
     * 处理倒计时逻辑
     */
    private void handleTick() {
        // Drops an update that was already being handled when a pause or cancel arrived.
        if (!isRunning) {
            return;
        }
        
        if (remainingTime <= 0) {
            handler.sendEmptyMessage(MSG_COMPLETE);
            return;
        }
        
        // Steps are fixed at 1000 ms. Example: 2500 goes to 1500, then 500, then to -500 on the
        // third tick, which the clamp below turns into 0.
        remainingTime -= 1000;
        
        // 确保不会出现负数
        if (remainingTime < 0) {
            remainingTime = 0;
        }
        
        // 回调
        if (callback != null) {
            String formattedTime = formatTime(remainingTime);
            callback.onTick(remainingTime, formattedTime);
        }
        
        // 检查是否结束
        if (remainingTime <= 0) {
            // Posted as a separate message, so onFinish runs after the final onTick, on a later
            // pass of the loop.
            handler.sendEmptyMessage(MSG_COMPLETE);
        } else {
            scheduleTick();
        }
    }
    
    /**
     * 格式化时间字符串
     * @param timeInMillis 时间（毫秒）
     * @return 格式化的时间字符串
     */
    public static String formatTime(long timeInMillis) {
        if (timeInMillis < 0) {
            timeInMillis = 0;
        }
        
        // Example: 3725000 ms is 3725 s, which is 1 h, 2 min and 5 s, so "01:02:05"; 65000 ms
        // gives "01:05".
        long totalSeconds = timeInMillis / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        
        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }
    
    /**
     * 内部Handler类，使用静态内部类避免内存泄漏
     */
    private static class InternalHandler extends Handler {
        /**
         * Holds the manager only weakly, so the handler does not keep it alive; once it is
         * collected, pending messages are ignored.
         */
        private final WeakReference<CountdownManager> managerRef;
        
        InternalHandler(CountdownManager manager) {
            super(Looper.getMainLooper());
            this.managerRef = new WeakReference<>(manager);
        }
        
        @Override
        public void handleMessage(Message msg) {
            CountdownManager manager = managerRef.get();
            if (manager == null) {
                return;
            }
            
            switch (msg.what) {
                case MSG_UPDATE:
                    manager.handleTick();
                    break;
                case MSG_COMPLETE:
                    if (manager.callback != null) {
                        manager.callback.onFinish();
                    }
                    // remainingTime stays at 0 here, so a new run needs reset or restart.
                    manager.isRunning = false;
                    manager.isPaused = false;
                    break;
            }
        }
    }
}

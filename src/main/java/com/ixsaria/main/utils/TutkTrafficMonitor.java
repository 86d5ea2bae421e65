/*
 * Measures this app's network traffic between startMonitoring and stopMonitoring by reading the
 * per-UID TrafficStats counters, which cover every socket under the app's UID, and subtracting
 * baselines taken at start. While monitoring, a main-thread Runnable samples the counters once a
 * second, updates running byte totals and per-second speeds, and passes them to the listener.
 * stopMonitoring cancels the sampling and returns a TrafficResult with byte totals and wall-clock
 * duration. The byte getters read the counters live, while the speed getter returns the value
 * cached by the last sample.
 */
package com.ixsaria.main.utils;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * TUTK 流量监控器
 * 用于统计从启动播放到停止播放的流量消耗
 **/
public class TutkTrafficMonitor {

    private static final String TAG = "TrafficMonitor";
    private static final long UPDATE_INTERVAL = 1000; // 1秒更新一次

    private Context context;
    private OnTrafficUpdateListener listener;
    private Handler handler;
    private Runnable updateRunnable;

    // 流量统计数据
    private long startRxBytes = 0;      // 开始时接收字节数
    private long startTxBytes = 0;      // 开始时发送字节数
    /**
     * Baselines of the previous speed sample, separate from the start baselines used for totals.
     */
    private long lastRxBytes = 0;       // 上次更新时接收字节数
    private long lastTxBytes = 0;       // 上次更新时发送字节数
    private long lastTimestamp = 0;     // 上次更新时间戳
    private long startTimestamp = 0;    // 开始监控时间戳
    private boolean isMonitoring = false;

    // 当前流量数据
    private long currentDownloadBytes = 0;  // 当前下载流量
    private long currentUploadBytes = 0;    // 当前上传流量
    private long currentTotalBytes = 0;     // 当前总流量
    private float currentDownloadSpeed = 0; // 当前下载速度 KB/s
    private float currentUploadSpeed = 0;   // 当前上传速度 KB/s
    private float currentTotalSpeed = 0;    // 当前总速度 KB/s

    // 应用UID
    private int appUid;

    public TutkTrafficMonitor(Context context) {
        this.context = context.getApplicationContext();
        // The UID covers the whole app, so traffic from any of its components is counted, not only
        // one stream.
        this.appUid = context.getApplicationInfo().uid;
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 开始监控流量
     */
    public void startMonitoring() {
        if (isMonitoring) {
            return;
        }

        // 记录开始时的流量数据
        startRxBytes = TrafficStats.getUidRxBytes(appUid);
        startTxBytes = TrafficStats.getUidTxBytes(appUid);

        // 检查是否支持系统流量统计
        if (startRxBytes == TrafficStats.UNSUPPORTED ||
                startTxBytes == TrafficStats.UNSUPPORTED) {
            // Monitoring continues anyway; both readings are then TrafficStats.UNSUPPORTED, and
            // the clamped differences come out as 0.
            Log.w(TAG, "设备不支持按UID统计流量");
        }

        // Seeding the sample baselines with the start values makes the first speed cover the time
        // since start.
        lastRxBytes = startRxBytes;
        lastTxBytes = startTxBytes;
        lastTimestamp = System.currentTimeMillis();
        startTimestamp = lastTimestamp;
        isMonitoring = true;

        // 启动实时更新
        startRealtimeUpdate();

        Log.d(TAG, "开始监控流量，UID: " + appUid);
    }

    /**
     * 停止监控流量并返回统计结果
     * @return 流量统计结果
     */
    public TrafficResult stopMonitoring() {
        if (!isMonitoring) {
            // Returns null rather than an empty result, so callers must check for it.
            return null;
        }

        // 停止实时更新
        stopRealtimeUpdate();

        // 获取最终的流量数据
        long endRxBytes = TrafficStats.getUidRxBytes(appUid);
        long endTxBytes = TrafficStats.getUidTxBytes(appUid);

        // 计算总流量
        TrafficResult result = new TrafficResult();
        // Clamped at 0, so a counter reading below its baseline gives 0 instead of a negative
        // amount.
        result.downloadBytes = Math.max(0, endRxBytes - startRxBytes);
        result.uploadBytes = Math.max(0, endTxBytes - startTxBytes);
        result.totalBytes = result.downloadBytes + result.uploadBytes;
        // Uses the wall clock, so a clock change during monitoring shifts the duration.
        result.duration = System.currentTimeMillis() - startTimestamp;

        isMonitoring = false;

        Log.d(TAG, String.format("停止监控 - 总流量: %s, 下载: %s, 上传: %s, 时长: %ds",
                formatSize(result.totalBytes),
                formatSize(result.downloadBytes),
                formatSize(result.uploadBytes),
                result.duration / 1000));

        return result;
    }

    /**
     * 获取当前总流量（不停止监控）
     * @return 当前总流量(bytes)
     */
    public long getCurrentTotalBytes() {
        if (!isMonitoring) {
            return 0;
        }

        long currentRx = TrafficStats.getUidRxBytes(appUid);
        long currentTx = TrafficStats.getUidTxBytes(appUid);

        // Only the sum is clamped here, so a negative difference on one side reduces the other.
        return Math.max(0, (currentRx - startRxBytes) + (currentTx - startTxBytes));
    }

    /**
     * 获取当前下载流量
     */
    public long getCurrentDownloadBytes() {
        if (!isMonitoring) {
            return 0;
        }

        long currentRx = TrafficStats.getUidRxBytes(appUid);
        return Math.max(0, currentRx - startRxBytes);
    }

    /**
     * 获取当前上传流量
     */
    public long getCurrentUploadBytes() {
        if (!isMonitoring) {
            return 0;
        }

        long currentTx = TrafficStats.getUidTxBytes(appUid);
        return Math.max(0, currentTx - startTxBytes);
    }

    /**
     * 获取当前总速度
     */
    public float getCurrentTotalSpeed() {
        // Cached by updateTrafficData; it is 0 until the first full-second sample and is not
        // cleared by stopMonitoring or startMonitoring.
        return currentTotalSpeed;
    }

    /**
     * 设置流量更新监听器
     */
    public void setOnTrafficUpdateListener(OnTrafficUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * 开始实时更新
     */
    private void startRealtimeUpdate() {
        // A new Runnable per start; stopRealtimeUpdate removed the old one, and the isMonitoring
        // check ends any pass still queued.
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                if (isMonitoring) {
                    updateTrafficData();
                    handler.postDelayed(this, UPDATE_INTERVAL);
                }
            }
        };
        // The first pass runs at once; its time delta is near zero, so it reports byte totals with
        // the previous speeds.
        handler.post(updateRunnable);
    }

    /**
     * 停止实时更新
     */
    private void stopRealtimeUpdate() {
        if (handler != null && updateRunnable != null) {
            handler.removeCallbacks(updateRunnable);
        }
    }

    /**
     * 更新流量数据
     */
    private void updateTrafficData() {
        long currentRx = TrafficStats.getUidRxBytes(appUid);
        long currentTx = TrafficStats.getUidTxBytes(appUid);
        long currentTimestamp = System.currentTimeMillis();

        // 计算下载、上传流量
        currentDownloadBytes = Math.max(0, currentRx - startRxBytes);
        currentUploadBytes = Math.max(0, currentTx - startTxBytes);
        currentTotalBytes = currentDownloadBytes + currentUploadBytes;

        // 计算实时速度
        long timeDelta = currentTimestamp - lastTimestamp;
        // Speeds are recomputed only after at least UPDATE_INTERVAL since the last sample; a tick
        // arriving a few ms early keeps the old speeds and the next tick covers both periods.
        if (timeDelta >= UPDATE_INTERVAL && lastTimestamp > 0) {
            long rxDelta = Math.max(0, currentRx - lastRxBytes);
            long txDelta = Math.max(0, currentTx - lastTxBytes);

            // Bytes per ms times 1000 gives bytes per second, divided by 1024 for KB/s: 512000
            // bytes over 1000 ms gives 500.0.
            currentDownloadSpeed = (rxDelta * 1000.0f / timeDelta) / 1024.0f; // KB/s
            currentUploadSpeed = (txDelta * 1000.0f / timeDelta) / 1024.0f;   // KB/s
            currentTotalSpeed = currentDownloadSpeed + currentUploadSpeed;

            lastRxBytes = currentRx;
            lastTxBytes = currentTx;
            lastTimestamp = currentTimestamp;
        } else if (lastTimestamp == 0) {
            // 第一次更新
            lastTimestamp = currentTimestamp;
            // Records a baseline without a speed when no sample time has been kept yet.
            lastRxBytes = currentRx;
            lastTxBytes = currentTx;
        }

        // 通知监听器
        if (listener != null) {
            // Runs on the main thread on every pass, even when speeds were not recomputed.
            listener.onTrafficUpdate(
                    currentTotalBytes,
                    currentDownloadBytes,
                    currentUploadBytes,
                    currentTotalSpeed,
                    currentDownloadSpeed,
                    currentUploadSpeed
            );
        }
    }

    /**
     * 格式化流量大小
     */
    private static String formatSize(long bytes) {
        // Units step by 1024: 1536 gives "1.50 KB" and 1048576 gives "1.00 MB"; the decimal mark
        // follows the default locale.
        if (bytes < 0) return "0 B";
        if (bytes < 1024) return bytes + " B";
        if (bytes < 1024 * 1024) return String.format("%.2f KB", bytes / 1024.0);
        if (bytes < 1024 * 1024 * 1024) return String.format("%.2f MB", bytes / (1024.0 * 1024));
        return String.format("%.2f GB", bytes / (1024.0 * 1024 * 1024));
    }

    /**
     * 流量统计结果
     */
    public static class TrafficResult {
        public long totalBytes;      // 总流量
        public long downloadBytes;   // 下载流量
        public long uploadBytes;     // 上传流量
        public long duration;        // 监控时长(ms)

        public String getDownloadSize() {
            return formatSize(downloadBytes);
        }

        public String getUploadSize() {
            return formatSize(uploadBytes);
        }

        public String getTotalSize() {
            return formatSize(totalBytes);
        }

        public String getDurationString() {
            // Minutes are not wrapped into hours: 3725000 ms gives "62分5秒".
            int seconds = (int) (duration / 1000);
            int minutes = seconds / 60;
            seconds = seconds % 60;
            return String.format("%d分%d秒", minutes, seconds);
        }
    }

    /**
     * 流量监听器接口
     */
    public interface OnTrafficUpdateListener {
        /**
         * 流量数据更新回调
         * @param totalBytes 当前总流量(bytes)
         * @param downloadBytes 当前下载流量(bytes)
         * @param uploadBytes 当前上传流量(bytes)
         * @param totalSpeed 当前总速度(KB/s)
         * @param downloadSpeed 当前下载速度(KB/s)
         * @param uploadSpeed 当前上传速度(KB/s)
         */
        void onTrafficUpdate(long totalBytes, long downloadBytes, long uploadBytes,
                             float totalSpeed, float downloadSpeed, float uploadSpeed);
    }
}

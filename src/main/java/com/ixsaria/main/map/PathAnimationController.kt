/*
 * Moves a position smoothly along a fixed list of points over a chosen duration, reporting each
 * interpolated point and the progress from 0 to 1 through the two callbacks. Segment lengths are
 * computed once at construction. getPositionAtProgress maps a progress fraction onto that
 * cumulative length. A self-rescheduling Runnable on the main-thread Handler drives the ticks.
 * start, pause, resume, setProgress and stop all edit the same currentProgress, elapsedTime and
 * flag state that each tick reads, so every call and callback must stay on the main thread.
 */
package com.ixsaria.main.map

import android.os.Handler
import android.os.Looper
import android.util.Log

/**
 * 路径动画控制器
 * 用于在路径上平滑移动位置，支持暂停/继续/进度控制
 */
class PathAnimationController(
    private val pathPoints: List<LatLng>,
    private val onPositionUpdate: (LatLng) -> Unit,
    private val onProgressUpdate: ((Float) -> Unit)? = null // 进度回调：0.0-1.0
) {
    companion object {
        private const val TAG = "PathAnimationController"
        /**
         * Each tick adds exactly this amount to elapsedTime instead of measuring clock time, so if
         * the main thread delays posts, real playback runs longer than the requested duration.
         */
        private const val UPDATE_INTERVAL_MS = 16L // 约60fps，每16ms更新一次
    }
    
    /**
     * Bound to the main looper, so ticks and both callbacks always run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var updateRunnable: Runnable? = null
    private var isPaused = false
    private var isRunning = false
    /**
     * Kept in step with elapsedTime: start and setProgress derive elapsedTime as duration times
     * this value.
     */
    private var currentProgress = 0f // 当前进度：0.0-1.0
    private var duration: Long = 3000
    private var elapsedTime: Long = 0 // 已播放时长（毫秒），每次更新累加固定间隔
    private var autoRepeat = false
    
    // 路径总长度和每段长度缓存
    private var totalLength: Double = 0.0
    /**
     * Entry i is the distance in metres from point i to point i+1; filled only in init, and it
     * stays empty when there are fewer than two points.
     */
    private val segmentLengths: MutableList<Double> = mutableListOf()
    
    init {
        calculatePathLengths()
    }
    
    /**
     * 计算路径各段长度和总长度
     */
    private fun calculatePathLengths() {
        // With fewer than two points, totalLength stays 0; getPositionAtProgress and start check
        // the point count themselves.
        if (pathPoints.size < 2) {
            return
        }
        
        segmentLengths.clear()
        totalLength = 0.0
        
        for (i in 0 until pathPoints.size - 1) {
            val start = pathPoints[i]
            val end = pathPoints[i + 1]
            val length = distanceBetween(start, end)
            segmentLengths.add(length)
            totalLength += length
        }
    }
    
    /**
     * 计算两点间距离（米）
     */
    private fun distanceBetween(p1: LatLng, p2: LatLng): Double {
        // Haversine formula on a sphere of this radius, giving great-circle distance in metres.
        val R = 6371000.0 // 地球半径（米）
        val dLat = Math.toRadians(p2.latitude - p1.latitude)
        val dLon = Math.toRadians(p2.longitude - p1.longitude)
        val a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                Math.cos(Math.toRadians(p1.latitude)) * Math.cos(Math.toRadians(p2.latitude)) *
                Math.sin(dLon / 2) * Math.sin(dLon / 2)
        val c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))
        return R * c
    }
    
    /**
     * 根据进度获取路径上的位置
     * @param progress 进度：0.0-1.0
     * @return 路径上的点坐标
     */
    fun getPositionAtProgress(progress: Float): LatLng {
        if (pathPoints.size < 2) {
            return pathPoints.firstOrNull() ?: LatLng(0.0, 0.0)
        }
        
        // Example: segments of 100 m and 300 m give a total of 400, so progress 0.5 targets 200 m.
        // Segment 0 ends at 100, short of the target, so segment 1 is chosen with (200 - 100) /
        // 300 ≈ 0.33 of its length.
        val targetLength = totalLength * progress.coerceIn(0f, 1f)
        var accumulatedLength = 0.0
        
        // 找到目标位置所在的路径段
        for (i in segmentLengths.indices) {
            // The last-segment clause guarantees a segment is chosen even when floating-point sums
            // fall slightly short of the target.
            if (accumulatedLength + segmentLengths[i] >= targetLength || i == segmentLengths.size - 1) {
                // 找到目标段
                val segmentProgress = if (segmentLengths[i] > 0) {
                    (targetLength - accumulatedLength) / segmentLengths[i]
                } else {
                    // A zero-length segment from a repeated point avoids division by zero and
                    // yields its start point.
                    0.0
                }
                
                val start = pathPoints[i]
                val end = pathPoints[i + 1]
                
                // 线性插值
                val lat = start.latitude + (end.latitude - start.latitude) * segmentProgress
                val lng = start.longitude + (end.longitude - start.longitude) * segmentProgress
                
                return LatLng(lat, lng)
            }
            accumulatedLength += segmentLengths[i]
        }
        
        return pathPoints.last()
    }
    
    /**
     * 开始动画
     * @param durationMs 动画时长（毫秒）
     * @param repeat 是否自动重复
     */
    fun start(durationMs: Long, repeat: Boolean = false) {
        if (pathPoints.size < 2) {
            Log.w(TAG, "路径点太少，无法开始动画")
            return
        }
        
        this.duration = durationMs
        this.autoRepeat = repeat
        this.isRunning = true
        this.isPaused = false
        // Playback resumes from the current progress: setProgress(0.5) followed by start(4000)
        // begins with 2000 ms elapsed.
        this.elapsedTime = (durationMs * currentProgress).toLong()
        
        // A finished run (progress 1) restarts from the first point instead of ending on the next
        // tick.
        if (currentProgress >= 1.0f) {
            currentProgress = 0f
            elapsedTime = 0
        }
        
        startAnimationLoop()
    }
    
    /**
     * 暂停动画
     */
    fun pause() {
        if (!isRunning) return
        isPaused = true
        // Running stays true so resume's check passes, so resume restarts the loop after a pause
        // of a running animation.
        isRunning = true // 保持running状态，但暂停
        updateRunnable?.let { handler.removeCallbacks(it) }
        Log.d(TAG, "pause: 动画已暂停")
    }
    
    /**
     * 继续动画
     */
    fun resume() {
        if (isPaused && isRunning) {
            isPaused = false
            startAnimationLoop()
            Log.d(TAG, "resume: 动画继续")
        }
    }
    
    /**
     * 停止动画
     */
    fun stop() {
        isRunning = false
        isPaused = false
        updateRunnable?.let { handler.removeCallbacks(it) }
        currentProgress = 0f
        elapsedTime = 0
        // Reports the first point of the path; the progress callback is not invoked here.
        updatePosition()
        Log.d(TAG, "stop: 动画已停止")
    }
    
    /**
     * 手动设置进度
     * @param progress 进度：0.0-1.0
     */
    fun setProgress(progress: Float) {
        currentProgress = progress.coerceIn(0f, 1f)
        elapsedTime = (duration * currentProgress).toLong()
        
        // While the loop is active, the next tick recomputes progress from the new elapsedTime, so
        // the position follows on that tick.
        if (!isRunning) {
            // 如果动画未运行，直接更新位置
            updatePosition()
        }
        
        onProgressUpdate?.invoke(currentProgress)
    }
    
    /**
     * 获取当前进度
     * @return 进度：0.0-1.0
     */
    fun getProgress(): Float {
        return currentProgress
    }
    
    /**
     * 检查是否正在运行
     */
    fun isRunning(): Boolean {
        // Returns false while paused, unlike the isRunning field, which pause keeps true.
        return isRunning && !isPaused
    }
    
    /**
     * 检查是否已暂停
     */
    fun isPaused(): Boolean {
        return isPaused
    }
    
    /**
     * 启动动画循环
     */
    private fun startAnimationLoop() {
        // Removing the previous Runnable keeps only one tick chain alive, so repeated start or
        // resume calls do not speed playback up.
        updateRunnable?.let { handler.removeCallbacks(it) }
        
        updateRunnable = Runnable {
            // Lets a tick that was already queued exit quietly after pause, stop or release.
            if (!isRunning || isPaused) {
                return@Runnable
            }
            
            elapsedTime += UPDATE_INTERVAL_MS
            
            // With duration 3000, the 188th tick reaches 3008 ms and ends the run; the first tick
            // reports 16/3000 ≈ 0.0053.
            if (elapsedTime >= duration) {
                // 播放完成
                currentProgress = 1f
                updatePosition()
                onProgressUpdate?.invoke(1f)
                if (!autoRepeat) {
                    isRunning = false
                    Log.d(TAG, "动画完成")
                    return@Runnable
                }
                // 重复播放
                elapsedTime = 0
                currentProgress = 0f
                updatePosition()
                onProgressUpdate?.invoke(0f)
                updateRunnable?.let { handler.postDelayed(it, UPDATE_INTERVAL_MS) }
            } else {
                // 更新进度和位置
                currentProgress = elapsedTime.toFloat() / duration
                updatePosition()
                onProgressUpdate?.invoke(currentProgress)
                updateRunnable?.let { handler.postDelayed(it, UPDATE_INTERVAL_MS) }
            }
        }
        
        // The first tick runs immediately; later ticks are rescheduled by the Runnable itself.
        handler.post(updateRunnable!!)
    }
    
    /**
     * 更新位置
     */
    private fun updatePosition() {
        val position = getPositionAtProgress(currentProgress)
        onPositionUpdate(position)
    }
    
    /**
     * 释放资源
     */
    fun release() {
        updateRunnable?.let { handler.removeCallbacks(it) }
        // With the reference cleared, a later start builds a fresh Runnable.
        updateRunnable = null
        isRunning = false
        isPaused = false
        Log.d(TAG, "release: 资源已释放")
    }
}

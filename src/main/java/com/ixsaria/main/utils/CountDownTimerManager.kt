/*
 * Runs one independent countdown per device id and keeps each one's time and state in a concurrent
 * map keyed by that id. start builds a platform CountDownTimer whose ticks write the remaining
 * time back into the entry. pause cancels that timer, and resume builds a fresh one from the
 * stored remaining time. Every listener call is posted to the main looper, so callbacks arrive
 * asynchronously after the triggering call has returned. Queries read the same map and fall back
 * to defaults when an id has no entry, and all callers share the single instance from getInstance.
 */
package com.ixsaria.main.utils

import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The private constructor means the only instance comes from getInstance, so every caller sees the
 * same map of timers.
 */
class CountDownTimerManager private constructor() {

    /**
     * Sixty seconds in milliseconds; reset and getTotalTime fall back to it when no duration is
     * known.
     */
    private val DEFAULT_TOTAL_TIME = 60 * 1000L
    private val DEFAULT_INTERVAL = 1000L
    /**
     * A ConcurrentHashMap lets timer callbacks and callers on other threads add and remove entries
     * without extra locking.
     */
    private val timerMap = ConcurrentHashMap<String, TimerData>()
    /**
     * Bound to the main looper, so every listener below runs on the UI thread whichever thread
     * triggered it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Per-device state whose flags are AtomicBooleans mutated in place; remainingTime tracks the
     * latest tick so a paused countdown can resume from there.
     */
    private data class TimerData(
        val totalTime: Long,
        val interval: Long,
        var remainingTime: Long,
        var countDownTimer: CountDownTimer? = null,
        var isRunning: AtomicBoolean = AtomicBoolean(false),
        var isPaused: AtomicBoolean = AtomicBoolean(false),
        var tickListener: ((deviceId: String, millisUntilFinished: Long) -> Unit)? = null,
        var finishListener: ((deviceId: String) -> Unit)? = null,
        var startListener: ((deviceId: String) -> Unit)? = null,
        var pauseListener: ((deviceId: String) -> Unit)? = null,
        var resumeListener: ((deviceId: String) -> Unit)? = null,
        var resetListener: ((deviceId: String) -> Unit)? = null
    )

    fun start(
        deviceId: String,
        totalTime: Long = DEFAULT_TOTAL_TIME,
        interval: Long = DEFAULT_INTERVAL,
        onTick: ((deviceId: String, millisUntilFinished: Long) -> Unit)? = null,
        onFinish: ((deviceId: String) -> Unit)? = null,
        onStart: ((deviceId: String) -> Unit)? = null
    ) {
        // Starting an id that already has a timer stops the old countdown and drops its entry, so
        // two timers never tick for one id.
        if (hasTimer(deviceId)) {
            cancel(deviceId)
        }

        val timerData = TimerData(
            totalTime = totalTime,
            interval = interval,
            remainingTime = totalTime,
            tickListener = onTick,
            finishListener = onFinish,
            startListener = onStart
        )
        timerData.isRunning.set(true)
        timerData.isPaused.set(false)
        timerMap[deviceId] = timerData

        // onStart is captured directly, unlike tick and finish, which are read from the entry when
        // the posted task runs.
        mainHandler.post {
            onStart?.invoke(deviceId)
        }

        val countDownTimer = object : CountDownTimer(totalTime, interval) {
            override fun onTick(millisUntilFinished: Long) {
                // A missing entry means the id was cancelled or restarted, so late ticks from this
                // timer are dropped.
                val data = timerMap[deviceId] ?: return
                data.remainingTime = millisUntilFinished

                mainHandler.post {
                    data.tickListener?.invoke(deviceId, millisUntilFinished)
                }
            }

            override fun onFinish() {
                // The entry is kept on completion with remainingTime 0, so isFinished reports it
                // until the id is started again or cancelled.
                val data = timerMap[deviceId] ?: return
                data.isRunning.set(false)
                data.isPaused.set(false)
                data.remainingTime = 0L

                mainHandler.post {
                    data.finishListener?.invoke(deviceId)
                }
            }
        }

        timerData.countDownTimer = countDownTimer
        countDownTimer.start()
    }

    fun pause(
        deviceId: String,
        onPause: ((deviceId: String) -> Unit)? = null
    ) {
        val timerData = timerMap[deviceId] ?: return

        // Pausing needs a live, unpaused countdown; a second pause or a pause after finish is
        // ignored.
        if (!timerData.isRunning.get() || timerData.isPaused.get()) {
            return
        }

        // The platform timer cannot be suspended, so it is cancelled, and remainingTime keeps the
        // value from the last tick.
        timerData.countDownTimer?.cancel()
        timerData.isPaused.set(true)
        timerData.pauseListener = onPause

        mainHandler.post {
            onPause?.invoke(deviceId)
        }
    }

    fun resume(
        deviceId: String,
        onResume: ((deviceId: String) -> Unit)? = null
    ) {
        val timerData = timerMap[deviceId] ?: return

        if (!timerData.isRunning.get() || !timerData.isPaused.get()) {
            return
        }

        // A stored remaining time of zero or less would give a countdown with nothing left to run,
        // so resume stops here.
        if (timerData.remainingTime <= 0) {
            return
        }

        timerData.countDownTimer?.cancel()
        timerData.isPaused.set(false)
        timerData.resumeListener = onResume

        // For example, pausing a 60000 ms timer at 42000 ms restarts here with a 42000 ms
        // countdown at the original interval, while totalTime stays 60000 for getProgress.
        val countDownTimer = object : CountDownTimer(timerData.remainingTime, timerData.interval) {
            override fun onTick(millisUntilFinished: Long) {
                val data = timerMap[deviceId] ?: return
                data.remainingTime = millisUntilFinished
                mainHandler.post {
                    data.tickListener?.invoke(deviceId, millisUntilFinished)
                }
            }

            override fun onFinish() {
                val data = timerMap[deviceId] ?: return
                data.isRunning.set(false)
                data.isPaused.set(false)
                data.remainingTime = 0L
                mainHandler.post {
                    data.finishListener?.invoke(deviceId)
                }
            }
        }

        timerData.countDownTimer = countDownTimer
        countDownTimer.start()

        mainHandler.post {
            onResume?.invoke(deviceId)
        }
    }

    fun reset(
        deviceId: String,
        onReset: ((deviceId: String) -> Unit)? = null
    ) {
        // The countdown is stopped first, so no running tick can overwrite the reset values.
        timerMap[deviceId]?.countDownTimer?.cancel()
        timerMap[deviceId]?.let {
            it.remainingTime = it.totalTime
            it.isRunning.set(false)
            it.isPaused.set(false)
            it.resetListener = onReset
            mainHandler.post {
                onReset?.invoke(deviceId)
            }
        }
        // Without an entry, register an idle timer with the default duration
        if (!timerMap.containsKey(deviceId)) {
            timerMap[deviceId] = TimerData(
                totalTime = DEFAULT_TOTAL_TIME,
                interval = DEFAULT_INTERVAL,
                remainingTime = DEFAULT_TOTAL_TIME,
                isRunning = AtomicBoolean(false),
                isPaused = AtomicBoolean(false)
            )
            mainHandler.post {
                onReset?.invoke(deviceId)
            }
        }
    }

    /**
     * Removing the entry first makes any tick or finish callback that is still pending find
     * nothing and return.
     */
    fun cancel(deviceId: String) {
        val timerData = timerMap.remove(deviceId)
        timerData?.countDownTimer?.cancel()
        timerData?.isRunning?.set(false)
        timerData?.isPaused?.set(false)
    }

    fun stop(deviceId: String) {
        cancel(deviceId)
    }

    /**
     * The keys are copied before iterating because cancel removes entries from the map being
     * walked.
     */
    fun cancelAll() {
        timerMap.keys.toList().forEach { deviceId ->
            cancel(deviceId)
        }
        timerMap.clear()
    }

    /**
     * The listener is stored on the entry and read at delivery time, so a replacement also applies
     * to ticks already queued.
     */
    fun setOnTickListener(
        deviceId: String,
        listener: ((deviceId: String, millisUntilFinished: Long) -> Unit)?
    ) {
        timerMap[deviceId]?.tickListener = listener
    }

    fun setOnFinishListener(
        deviceId: String,
        listener: ((deviceId: String) -> Unit)?
    ) {
        timerMap[deviceId]?.finishListener = listener
    }

    /**
     * Listeners are cleared but the entry stays, so the countdown keeps running silently.
     */
    fun clearListeners(deviceId: String) {
        timerMap[deviceId]?.apply {
            tickListener = null
            finishListener = null
            startListener = null
            pauseListener = null
            resumeListener = null
            resetListener = null
        }
    }

    fun clearAllListeners() {
        timerMap.values.forEach { timerData ->
            timerData.apply {
                tickListener = null
                finishListener = null
                startListener = null
                pauseListener = null
                resumeListener = null
                resetListener = null
            }
        }
    }

    fun hasTimer(deviceId: String): Boolean {
        return timerMap.containsKey(deviceId)
    }

    fun isRunning(deviceId: String): Boolean {
        return timerMap[deviceId]?.isRunning?.get() ?: false
    }

    fun isPaused(deviceId: String): Boolean {
        return timerMap[deviceId]?.isPaused?.get() ?: false
    }

    /**
     * This is true only when remainingTime is exactly zero, which the finish callback sets on the
     * entry it keeps.
     */
    fun isFinished(deviceId: String): Boolean {
        val timerData = timerMap[deviceId] ?: return false
        return timerData.remainingTime == 0L
    }

    fun getRemainingTime(deviceId: String): Long {
        return timerMap[deviceId]?.remainingTime ?: 0L
    }

    /**
     * Integer division truncates, so 59999 ms reads as 59 seconds.
     */
    fun getRemainingSeconds(deviceId: String): Long {
        return getRemainingTime(deviceId) / 1000
    }

    fun getTotalTime(deviceId: String): Long {
        return timerMap[deviceId]?.totalTime ?: DEFAULT_TOTAL_TIME
    }

    /**
     * Progress is the elapsed fraction: 15000 ms left of 60000 gives 1 - 0.25 = 0.75, and a zero
     * totalTime returns 0 instead of dividing by zero.
     */
    fun getProgress(deviceId: String): Float {
        val timerData = timerMap[deviceId] ?: return 0f
        return if (timerData.totalTime > 0) {
            1f - (timerData.remainingTime.toFloat() / timerData.totalTime)
        } else 0f
    }

    fun getRunningDeviceIds(): List<String> {
        return timerMap.filterValues { it.isRunning.get() }.keys.toList()
    }

    /**
     * This returns the map's live key view, so the set reflects later starts and cancels.
     */
    fun getAllDeviceIds(): Set<String> {
        return timerMap.keys
    }

    /**
     * Minutes are not capped at 60, so 125000 ms gives 125 s and formats as "02:05".
     */
    fun formatTime(millis: Long): String {
        val seconds = millis / 1000
        val minutes = seconds / 60
        val secs = seconds % 60
        return String.format("%02d:%02d", minutes, secs)
    }

    /**
     * 3725000 ms is 3725 s, which splits into 1 h, 2 min and 5 s and formats as "01:02:05".
     */
    fun formatTimeLong(millis: Long): String {
        val seconds = millis / 1000
        val hours = seconds / 3600
        val minutes = (seconds % 3600) / 60
        val secs = seconds % 60
        return String.format("%02d:%02d:%02d", hours, minutes, secs)
    }

    /**
     * This stops every countdown, clears all listeners and empties the map; the shared instance
     * itself remains usable.
     */
    fun release() {
        cancelAll()
        clearAllListeners()
        timerMap.clear()
    }

    companion object {
        @Volatile
        private var instance: CountDownTimerManager? = null

        fun getInstance(): CountDownTimerManager {
            return instance ?: synchronized(this) {
                instance ?: CountDownTimerManager().also { instance = it }
            }
        }
    }
}

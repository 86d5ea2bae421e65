/*
 * Wraps LiveData observation with timing logs under one tag. measureObserve times every delivery,
 * measureObserveForever only logs the registration, and getDirectValue reads the value without
 * checking for null.
 */
package com.ixsaria.main

import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

private const val MEASURE_TAG = "MeasureObserve"

/** observe，并记录每次回调的耗时 */
fun <T> LiveData<T>.measureObserve(owner: LifecycleOwner, observer: (T?) -> Unit) {
    // Each delivered value goes through measure, which logs how many elapsed-realtime milliseconds
    // the callback took.
    observe(owner) { value -> measure { observer(value) } }
}

/** observeForever，并记录每次回调的耗时；用同一个 observer 调 removeObserver 解除 */
fun <T> LiveData<T>.measureObserveForever(observer: Observer<T>) {
    // This variant does not time callbacks; it only logs that the observer was added.
    observeForever(observer)
    Log.d(MEASURE_TAG, "observeForever: $observer")
}

/** 直接取当前值，调用方保证已有值 */
fun <T> LiveData<T>.getDirectValue(): T = value!!

private inline fun measure(block: () -> Unit) {
    val start = SystemClock.elapsedRealtime()
    block()
    Log.d(MEASURE_TAG, "observer took ${SystemClock.elapsedRealtime() - start} ms")
}

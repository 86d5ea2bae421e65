package com.ixsaria.framework.ext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Counts down one second at a time in the scope: onTick gets total, total - 1, ... 0, and onFinish
 * runs a second after the 0 tick. Ends with the scope, or when the returned job is cancelled.
 */
fun countDownCoroutines(
    total: Int,
    scope: CoroutineScope,
    onTick: (Int) -> Unit,
    onFinish: () -> Unit
): Job = scope.launch {
    for (second in total downTo 0) {
        onTick(second)
        delay(1000)
    }
    onFinish()
}

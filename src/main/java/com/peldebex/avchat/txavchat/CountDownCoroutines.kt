/*
 * Counts down in a coroutine of the given scope; cancelling the returned Job stops it and still
 * runs onFinish.
 */
package com.peldebex.avchat.txavchat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 倒计时：从 total 到 0 每秒回调一次 onTick，取消或结束时回调 onFinish
 */
fun countDownCoroutines(
    total: Int,
    scope: CoroutineScope,
    onTick: (Int) -> Unit,
    onStart: () -> Unit,
    onFinish: () -> Unit
): Job = scope.launch {
    onStart()
    try {
        // A total of 3 ticks 3, 2, 1 and 0, so the countdown ends four seconds in.
        for (left in total downTo 0) {
            onTick(left)
            delay(1000)
        }
    } finally {
        onFinish()
    }
}

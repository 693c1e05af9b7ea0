/*
 * Counts elapsed seconds into a snapshot long state, so its readers recompose about once per
 * second.
 */
package com.drabenex.player

import androidx.compose.runtime.MutableLongState
import kotlinx.coroutines.delay

// Increments the tick once per second, forever
suspend fun runStreamInfoTicker(tick: MutableLongState) {
    // The first increment comes one second after start, and the loop ends only when the coroutine
    // is cancelled.
    delay(1000L)
    while (true) {
        tick.longValue = tick.longValue + 1
        delay(1000L)
    }
}

/*
 * Drives a shared screensaver phase from the wall clock. The loop never ends on its own and stops
 * only when its coroutine is cancelled during delay.
 */
package com.drabenex.player.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/** Background screensaver driver. */
suspend fun animateScreensaverPhase(phase: MutableState<Float>) {
    // ~2 minute full cycle, smoothly ping-ponged so the loop has no visible
    // jump; the phase advances once a second (not per frame).
    val cycleMs = 120_000.0
    while (true) {
        delay(1_000)
        val t = (System.currentTimeMillis() % cycleMs.toLong()) / cycleMs.toFloat() // 0..1
        // At 90 s into the cycle t = 0.75 and phase = 0.5; at 60 s t = 0.5 and phase peaks at 1.
        phase.value = if (t < 0.5f) t * 2f else 2f * (1f - t)
    }
}

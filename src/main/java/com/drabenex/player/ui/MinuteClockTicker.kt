/*
 * Loops with no exit, so only cancelling the calling coroutine stops the ticking.
 */
package com.drabenex.player.ui

import androidx.compose.runtime.MutableLongState
import kotlinx.coroutines.delay

// "Şimdi" değerini her dakika günceller; ilk güncelleme bir dakika bekledikten sonra yapılır.
internal suspend fun tickMinuteClock(now: MutableLongState) {
    delay(60_000L)
    while (true) {
        // Ticks follow the start time, not clock minute boundaries.
        now.longValue = System.currentTimeMillis()
        delay(60_000L)
    }
}

/*
 * Writes the current time into a state once per minute, just after each minute boundary.
 */
package com.drabenex.player.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/** Saniyede dönmesin: her dakikanın tam başında güncelle. */
internal suspend fun minuteTicker(now: MutableState<Long>) {
    while (true) {
        val sinceMin = System.currentTimeMillis() % 60000
        // For example, 45000 ms past the minute gives a sleep of 15050 ms.
        delay(60000 - sinceMin + 50)
        now.value = System.currentTimeMillis()
    }
}

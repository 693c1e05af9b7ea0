/*
 * Sets nowMs every minute until the coroutine is cancelled. The first update comes one minute
 * after start.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.MutableLongState

import kotlinx.coroutines.delay

/** Re-tick the current time once a minute so the "now" flags stay correct. */
class NowTicker(private val nowMs: MutableLongState) {
    suspend fun run() {
        delay(60_000)
        while (true) {
            nowMs.longValue = System.currentTimeMillis()
            delay(60_000)
        }
    }
}

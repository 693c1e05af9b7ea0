/*
 * Suspend action that runs only while the shared opened flag is false, then scrolls the EPG grid
 * horizontally to the day-0 offset from epgPxOf.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.runtime.MutableState

/**
 * al abrir por primera vez, desplaza la grilla EPG a la posición de desplazamiento 0.
 */
internal class EpgGridOpenScroll(
    private val hScroll: ScrollState,
    private val opened: MutableState<Boolean>,
    private val windowStart: Long,
    private val pxPerMin: Float,
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        if (!opened.value) {
            // The flag is set before the suspending scroll, so a second call made mid-scroll is
            // skipped.
            opened.value = true
            hScroll.scrollBy((epgPxOf(windowStart, pxPerMin, 0) - hScroll.value).toFloat())
        }
    }
}

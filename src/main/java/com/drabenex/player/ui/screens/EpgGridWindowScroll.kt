package com.drabenex.player.ui.screens

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.runtime.MutableLongState
import kotlin.math.roundToInt

/**
 * al cambiar el inicio de la ventana mantiene en pantalla el
 * mismo programa: desplaza el scroll justo lo que la ventana se movió.
 */
private class EpgGridWindowScroll(
    private val windowStart: Long,
    private val hScroll: ScrollState,
    private val pxPerMin: Float,
    private val prevStart: MutableLongState,
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        val shift = windowStart - prevStart.longValue
        prevStart.longValue = windowStart
        if (shift != 0L) {
            // Example: a shift of 1,800,000 ms at 4 px per minute is 120 px, so scroll 500 becomes
            // 380. From 100 it would be -20, which is clamped to 0.
            val newScroll = (hScroll.value - (shift / 60_000f * pxPerMin))
                .roundToInt().coerceAtLeast(0)
            hScroll.scrollBy((newScroll - hScroll.value).toFloat())
        }
    }
}

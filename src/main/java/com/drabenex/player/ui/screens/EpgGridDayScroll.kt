package com.drabenex.player.ui.screens

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.scrollBy

/** desplaza la grilla a la posición del chip de día tocado. */
internal class EpgGridDayScroll(
    private val hScroll: ScrollState,
    private val d: Int,
    private val windowStart: Long,
    private val pxPerMin: Float,
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        val target = epgPxOf(windowStart, pxPerMin, d)
        hScroll.scrollBy((target - hScroll.value).toFloat())
    }
}

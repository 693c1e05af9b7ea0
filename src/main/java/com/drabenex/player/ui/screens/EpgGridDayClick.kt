package com.drabenex.player.ui.screens

import androidx.compose.foundation.ScrollState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** click en chip de día → desplazar la grilla a ese día. */
internal class EpgGridDayClick(
    private val scope: CoroutineScope,
    private val hScroll: ScrollState,
    private val d: Int,
    private val windowStart: Long,
    private val pxPerMin: Float,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            EpgGridDayScroll(hScroll, d, windowStart, pxPerMin).invoke()
        }
    }
}

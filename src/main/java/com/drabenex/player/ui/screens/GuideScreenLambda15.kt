/*
 * Works out which day offset, from -offset up to 2, the horizontal centre of the visible grid
 * falls in.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.ScrollState

import com.drabenex.player.data.Fmt

class GuideScreenLambda15(private val startMillis: Long, private val scrollState: ScrollState, private val pixelsPerMinute: Float, private val offset: Int) : Function0<Int> {
    override fun invoke(): Int {
        // time at the horizontal centre of the visible grid
        val at = startMillis + ((scrollState.viewportSize / 2 + scrollState.value) / pixelsPerMinute * 60000f).toLong()
        // Checks the latest day first, so the first offset whose start of day is not after the
        // centre time wins. For example, 600 px scrolled, a 1000 px viewport and 2 px per minute
        // put the centre 550 minutes after startMillis.
        return (2 downTo -offset).firstOrNull {
            at >= Fmt.startOfDay(it)
        } ?: -offset
    }
}

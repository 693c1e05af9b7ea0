/*
 * Animates a scroll of dir × stepPx pixels with a default spring, e.g. -1 × 120 moves 120 px back.
 */
package com.drabenex.player

import androidx.compose.animation.core.spring
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.animateScrollBy

suspend fun scrollStreamInfo(scroll: ScrollState, dir: Float, stepPx: Float) {
    scroll.animateScrollBy(dir * stepPx, spring())
}

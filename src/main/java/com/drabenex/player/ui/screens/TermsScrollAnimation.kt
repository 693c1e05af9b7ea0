/*
 * Scrolls by dir times stepPx pixels with a spring animation and suspends until it finishes. For
 * example, dir -1 with stepPx 200 scrolls 200 px back up.
 */
package com.drabenex.player.ui.screens

import androidx.compose.animation.core.spring
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.animateScrollBy

internal suspend fun ScrollState.termsScrollAnimation(
    dir: Float,
    stepPx: Float
) {
    animateScrollBy(value = dir * stepPx, animationSpec = spring())
}

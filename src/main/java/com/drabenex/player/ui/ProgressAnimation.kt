/*
 * Fills a progress bar from its current value to 1 in a straight line over 18 s, the same span the
 * slide loop waits between posters.
 */
package com.drabenex.player.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import com.drabenex.player.data.Library

private suspend fun AnimationProgress(p: Animatable<Float, AnimationVector1D>) {
    if (Library.reduceMotion) return   // con movimiento reducido no se anima
    p.animateTo(1f, tween(18_000, easing = LinearEasing))
}

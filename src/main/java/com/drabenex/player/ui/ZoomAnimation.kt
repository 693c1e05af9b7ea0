/*
 * Suspends while the caller's Animatable scales linearly toward 1.08, and returns early when
 * Library.reduceMotion is set.
 */
package com.drabenex.player.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import com.drabenex.player.data.Library

// Zoom continuo de la portada («Ken Burns»): crece el 8 % en 20 segundos. Con movimiento reducido
// la imagen queda quieta.
private suspend fun AnimationZoom(z: Animatable<Float, AnimationVector1D>) {
    if (Library.reduceMotion) return
    // The tween starts from whatever value z holds, not from a fixed 1f.
    z.animateTo(1.08f, tween(20_000, easing = LinearEasing))
}

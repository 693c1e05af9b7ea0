/*
 * Graphics-layer block that fades content in and slides it upward, both driven by one animated
 * progress value.
 */
package com.drabenex.player.ui

import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.Animatable
import androidx.compose.ui.graphics.ReusableGraphicsLayerScope

internal class ScreensaverLambda9(
    private val progress: Animatable<Float, AnimationVector1D>,
    private val distance: Float,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        val graphicsLayer = p1 as ReusableGraphicsLayerScope
        val value = progress.value.toFloat()
        graphicsLayer.alpha = value
        val current = progress.value.toFloat()
        // With a distance of 40, progress 0 gives alpha 0 and a 40-pixel downward offset, 0.5
        // gives half opacity and 20, and 1 gives full opacity with no offset.
        graphicsLayer.translationY = (1 - current) * distance
        return Unit
    }
}

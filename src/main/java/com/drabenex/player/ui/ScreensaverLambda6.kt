/*
 * Graphics-layer block that copies two animated offsets into the layer's translation each time it
 * is applied, reading the current Animatable values at that moment. A classId of 0 or 1 applies
 * the offsets as they are, and any other value takes their absolute values and halves the vertical
 * movement.
 */
package com.drabenex.player.ui

import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.Animatable
import androidx.compose.ui.graphics.ReusableGraphicsLayerScope

internal class ScreensaverLambda6(
    private val offsetX: Animatable<Float, AnimationVector1D>,
    private val offsetY: Animatable<Float, AnimationVector1D>,
    private val classId: Int,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        val graphicsLayer = p1 as ReusableGraphicsLayerScope
        return when (classId) {
            0 -> {
                graphicsLayer.translationX = offsetX.value.toFloat()
                graphicsLayer.translationY = offsetY.value.toFloat()
                Unit
            }

            1 -> {
                graphicsLayer.translationX = offsetX.value.toFloat()
                graphicsLayer.translationY = offsetY.value.toFloat()
                Unit
            }

            else -> {
                // For example, offsets (-40, -30) give a translation of (40, 15), so this variant
                // moves the layer only right and down.
                graphicsLayer.translationX = Math.abs(offsetX.value.toFloat())
                graphicsLayer.translationY = Math.abs(offsetY.value.toFloat()) * 0.5f
                Unit
            }
        }
    }
}

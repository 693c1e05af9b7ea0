/*
 * Serves as a one-argument lambda chosen by classId. Branch 0 filters text and forwards it to
 * target. Any other branch copies an Animatable's current value into a graphics layer's scale.
 * Both branches return Unit.
 */
package com.drabenex.player.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.TransformOrigin

internal class CatalogValueLambda(
    private val classId: Int,
    private val target: Any?,
    private val flag: Boolean,
) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(input: Any?): Any? {
        when (classId) {
            0 -> {
                // Keeps digits (plus '.' and ',' when the flag is set), at most four characters
                val raw = input as String
                (target as (String) -> Any?).invoke(
                    raw.filter { it.isDigit() || flag && (it == '.' || it == ',') }.take(4)
                )
                return Unit
            }

            else -> {
                val scope = input as GraphicsLayerScope
                val pulse = target as Animatable<Float, *>
                scope.scaleX = pulse.value
                scope.scaleY = pulse.value
                // flag picks the horizontal pivot: 0.3 of the width when true and 0.7 when false.
                // The vertical pivot always stays at 0.4.
                scope.transformOrigin = TransformOrigin(if (flag) 0.3f else 0.7f, 0.4f)
                return Unit
            }
        }
    }
}

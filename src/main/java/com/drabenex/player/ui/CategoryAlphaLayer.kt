/*
 * A graphics-layer block that draws a hidden category at 45% opacity and a visible one fully
 * opaque.
 */
package com.drabenex.player.ui

import androidx.compose.ui.graphics.GraphicsLayerScope

class CategoryAlphaLayer(private val isHidden: Boolean) : Function1<GraphicsLayerScope, Unit> {
    override fun invoke(scope: GraphicsLayerScope) {
        scope.alpha = if (isHidden) 0.45f else 1f
    }
}

/*
 * Draw lambda for a text field. It always draws the content first. Then, only while focused is
 * true and frame is null, it overlays a white 2 dp outline in the given shape, starting strokeDp
 * dp below the top.
 */
package com.drabenex.player.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.unit.dp

// Draws the field and, while the state is set and no FieldFrame is given,
// a white 2 dp outline below the top inset.
internal class DpadLeavesFieldDrawLambda(
    private val frame: FieldFrame?,
    private val strokeDp: Float,
    private val focused: MutableState<Boolean>,
    private val shape: Shape,
) : (ContentDrawScope) -> Unit {

    override fun invoke(receiver: ContentDrawScope) {
        with(receiver) {
            drawContent()
            if (focused.value && frame == null) {
                val top = strokeDp.dp.toPx()
                val stroke = 2.dp.toPx()
                val half = stroke / 2
                // A stroke is centred on its path, so the outline is shrunk by a full stroke and
                // shifted by half a stroke to stay inside the bounds. On a 200×60 px field with a
                // 4 px top inset and a 4 px stroke, the shape is 196×52 px placed at (2, 6), and
                // it reaches exactly to 60.
                translate(half, top + half) {
                    drawOutline(
                        outline = shape.createOutline(
                            size = Size(size.width - stroke, size.height - top - stroke),
                            layoutDirection = layoutDirection,
                            density = this,
                        ),
                        color = Color.White,
                        style = Stroke(stroke),
                    )
                }
            }
        }
    }
}

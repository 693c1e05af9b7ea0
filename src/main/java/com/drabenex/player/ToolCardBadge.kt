/*
 * Composable ColumnScope block that draws a one-line white 13 sp badge, padded 14 dp horizontally
 * and 7 dp vertically.
 */
package com.drabenex.player

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.drabenex.player.ui.isDense

private class ToolCardBadge(
    private val label: String,
) {
    @Composable operator fun invoke(scope: ColumnScope) {
                            // When isDense() returns true, the label is replaced by a magnifier
                            // glyph. Otherwise the label is shown, clipped at one line with no
                            // ellipsis.
                            Text(
                                if (com.drabenex.player.ui.isDense()) "🔍" else label,
                                color = Color.White,
                                fontSize = 13.sp,
                                maxLines = 1,
                                modifier = Modifier.padding(horizontal = 14.dp, vertical = 7.dp),
                            )
                        }
}

/*
 * Composable ColumnScope block that draws a caption as 12 sp text in the TextDim color, padded 10
 * dp on every side.
 */
package com.drabenex.player

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.drabenex.player.ui.TextDim

private class ToolCardCaption(
    private val label: String,
) {
    @Composable operator fun invoke(
        scope: ColumnScope,
    ) {
                        // No maxLines or overflow is set, so a long label wraps onto as many lines
                        // as it needs.
                        Text(
                            label,
                            color = com.drabenex.player.ui.TextDim,
                            fontSize = 12.sp,
                            modifier = Modifier.padding(10.dp),
                        )
                    }
}

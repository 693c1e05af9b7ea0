/*
 * Composable ColumnScope block that draws a track row caption as one line of 13 sp text, padded 14
 * dp horizontally and 7 dp vertically.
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

import com.drabenex.player.ui.TextDim

private class TrackRowItemCaption(
    private val selected: Boolean,
    private val label: String,
) {
    @Composable operator fun invoke(
        scope: ColumnScope,
    ) {
                        Text(
                            label,
                            fontSize = 13.sp,
                            color = if (selected) Color.White else com.drabenex.player.ui.TextDim,
                            maxLines = 1,
                            modifier = Modifier.padding(horizontal = 14.dp, vertical = 7.dp),
                        )
                    }
}

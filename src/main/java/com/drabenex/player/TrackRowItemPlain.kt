/*
 * Composable ColumnScope block for a plain track row entry: 14 sp text padded 16 dp horizontally
 * and 9 dp vertically, in white when selected and TextDim otherwise.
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

private class TrackRowItemPlain(
    private val selected: Boolean,
    private val label: String,
) {
    @Composable operator fun invoke(
        scope: ColumnScope,
    ) {
                    // No line limit is set here, so a long label wraps instead of being cut to one
                    // line.
                    Text(
                        label,
                        color = if (selected) Color.White else com.drabenex.player.ui.TextDim,
                        fontSize = 14.sp,
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 9.dp),
                    )
                }
}

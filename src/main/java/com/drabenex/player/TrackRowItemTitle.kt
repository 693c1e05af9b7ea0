/*
 * Composable ColumnScope block for a track row title. It draws one line of 14 sp text, ellipsized,
 * in white when selected and TextDim otherwise.
 */
package com.drabenex.player

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.drabenex.player.ui.TextDim

internal class TrackRowItemTitle(
    private val selected: Boolean,
    private val label: String,
) {
    @Composable operator fun invoke(
        scope: ColumnScope,
    ) {
                        Text(
                            if (selected) "✓  $label" else "     $label",
                            color = if (selected) Color.White else com.drabenex.player.ui.TextDim,
                            fontSize = 14.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                        )
                    }
}

/*
 * Composable ColumnScope block that draws a card title as white semibold 13 sp text with 10 dp
 * padding on every side.
 */
package com.drabenex.player

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class ToolCardTitle(
    private val label: String,
) {
    @Composable operator fun invoke(
        scope: ColumnScope,
    ) {
                        // maxLines = 1 with Ellipsis keeps a long label on one line ending in an
                        // ellipsis, instead of wrapping onto more lines. Example: a label wider
                        // than the card shows its start followed by "…".
                        Text(
                            label,
                            modifier = Modifier.padding(horizontal = 10.dp, vertical = 10.dp),
                            color = Color.White,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.SemiBold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                    }
}

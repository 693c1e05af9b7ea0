/*
 * Shows the subtitle palette as a row of focusable round swatches and reports the chosen palette
 * int through onSelect. The caller keeps the selection and passes it back as current. The swatch
 * whose RGB matches current is highlighted both by the card and by its ring.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.drabenex.player.player.SubtitleStyle

@Composable
internal fun ColorRow(current: Int, onSelect: (Int) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // If current matches no palette entry, no swatch is marked. Entries that share an RGB
        // value would all be marked.
        SubtitleStyle.PALETTE.forEach { c ->
            // Swatches match on RGB only; alpha is ignored.
            val selected = (c and 0xFFFFFF) == (current and 0xFFFFFF)
            // Because remember is keyed on onSelect and c, each swatch keeps the same click lambda
            // across recompositions while neither changes.
            FocusCard(
                onClick = remember(onSelect, c) { { onSelect(c) } },
                selected = selected,
                cornerRadius = 18.dp,
                containerColor = Surface2,
            ) {
                // The selected swatch gets a 2dp white ring, and the others get a 1dp faint one.
                Box(
                    Modifier
                        .padding(6.dp)
                        .size(24.dp)
                        .background(Color(c), CircleShape)
                        .border(if (selected) 2.dp else 1.dp, if (selected) Color.White else TextFaint, CircleShape),
                )
            }
        }
    }
}

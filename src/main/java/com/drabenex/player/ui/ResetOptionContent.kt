/*
 * Lays out one selectable reset option as a row: a radio-style ring, the option icon, and a title
 * above its description. The selected flag switches the ring, the icon and, for danger options,
 * the title to their highlight colours. Unselected options fall back to the faint and dim text
 * colours.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun ColumnScope.ResetOptionContent(selected: Boolean, accent: Color, icon: ImageVector, title: String, danger: Boolean, description: String) {
    Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
        // The ring is always drawn. Only its border colour follows selection.
        Box(Modifier.size(22.dp).border(2.dp, if (selected) accent else TextFaint, CircleShape), contentAlignment = Alignment.Center) {
            val ringFocus = selected
            // The inner 11dp dot is drawn only when the option is selected, which fills the ring
            // like a radio button.
            if (ringFocus) {
                Box(Modifier.size(11.dp).background(accent, CircleShape))
            }
        }
        Spacer(Modifier.width(14.dp))
        Icon(icon, null, Modifier.size(22.dp), if (!selected) TextDim else accent)
        Spacer(Modifier.width(12.dp))
        // The text column takes weight 1 in the row. It fills the space after the fixed 22dp ring
        // and icon, so long descriptions wrap.
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
            // Red marks a danger option only while it is selected. Danger alone keeps the title
            // white.
            val titleColor = if (danger && selected) Red else Color.White
            Text(title, color = titleColor, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            Text(description, color = TextDim, fontSize = 13.sp)
        }
    }
}

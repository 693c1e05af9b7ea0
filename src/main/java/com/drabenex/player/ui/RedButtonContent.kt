/*
 * Supplies the inner content of buttons and icon cards. Both button variants place an optional 20
 * dp icon and an 8 dp gap before their label and differ only in the red one's bold text. The card
 * variant shows just a tinted icon.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
internal fun RowScope.RedButtonContent(
    icon: ImageVector?,
    text: String
) {
    // When icon is null the spacer is skipped too, so the label starts flush with no leading gap.
    if (icon != null) {
        Icon(icon, null, Modifier.size(20.dp))
        Spacer(Modifier.width(8.dp))
    }
    Text(text, fontWeight = FontWeight.Bold)
}

@Composable
internal fun RowScope.OutlinedButtonContent(
    icon: ImageVector?,
    text: String
) {
    if (icon != null) {
        Icon(icon, null, Modifier.size(20.dp))
        Spacer(Modifier.width(8.dp))
    }
    Text(text)
}

@Composable
internal fun ColumnScope.IconCardContent(
    icon: ImageVector,
    text: String
) {
    // text is used only as the icon's content description, so accessibility services announce it
    // but it is never drawn on screen.
    Icon(
        icon, text,
        Modifier
            .padding(12.dp)
            .size(20.dp),
        tint = TextDim
    )
}

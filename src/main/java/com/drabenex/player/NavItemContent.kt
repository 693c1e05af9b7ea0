/*
 * Lays out one navigation item as a horizontally centred column with an icon above a one-line
 * title. The compact flag makes the padding, icon, gap and font smaller. The selected flag
 * switches the colors and the font weight. Because it is a ColumnScope extension, it can only be
 * called inside a column.
 */
package com.drabenex.player

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drabenex.player.ui.Red
import com.drabenex.player.ui.TextDim

// Содержимое FocusCard пункта навигации: иконка и подпись под ней.
@Composable
fun ColumnScope.NavItemContent(
    compact: Boolean,
    selected: Boolean,
    icon: ImageVector,
    title: String,
) {
    // The padding is 3 dp when compact and 8 dp otherwise. Full width lets the centring span the
    // whole card rather than just the content.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = if (compact) 3.dp else 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The title is also the content description, so accessibility reads the same text that is
        // shown. The icon is 20 dp when compact and 24 dp otherwise.
        Icon(
            icon, title,
            Modifier.size(if (compact) 20.dp else 24.dp),
            tint = if (selected) Red else TextDim,
        )
        // The gap is 1 dp when compact and 4 dp otherwise. Together with 9 sp text versus 11 sp,
        // this keeps compact items short.
        Spacer(Modifier.height(if (compact) 1.dp else 4.dp))
        // Чуть мельче подпись в компактном режиме; одна строка, overflow=Ellipsis.
        Text(
            title,
            color = if (selected) Color.White else TextDim,
            fontSize = (if (compact) 9 else 11).sp,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

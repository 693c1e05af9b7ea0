/*
 * Draws a tab's icon in red when it matches the selected tab, and in the dimmed color otherwise.
 */
package com.drabenex.player

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.drabenex.player.ui.Red
import com.drabenex.player.ui.TextDim

// Иконка вкладки в меню «Ещё»: выбранная — красным, остальные — приглушённым цветом.
@Composable
fun MoreNavItemIcon(
    tab: Tab,
    selected: Tab,
) {
    val sel = tab == selected
    // The null content description means accessibility services skip this icon.
    Icon(
        tab.icon,
        contentDescription = null,
        tint = if (sel) Red else TextDim,
    )
}

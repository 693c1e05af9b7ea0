/*
 * Shows a tab's localized title in white when it equals the selected tab, and in the dimmed color
 * otherwise.
 */
package com.drabenex.player

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.drabenex.player.ui.TextDim

// Подпись вкладки в меню «Ещё»: выбранная — белым, остальные — приглушённым цветом.
@Composable
fun MoreNavItemLabel(
    tab: Tab,
    selected: Tab,
) {
    val title = stringResource(tab.titleRes)
    // The highlight depends only on whether the two Tab values are equal.
    val sel = tab == selected
    Text(title, color = if (sel) Color.White else TextDim)
}

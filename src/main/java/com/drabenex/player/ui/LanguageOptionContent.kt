/*
 * Draws the text for a language option card.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Content of a language picker card. */
@Composable
fun ColumnScope.LanguageOptionContent(sel: Boolean, lang: AppLocale.Language, short: Boolean) {
    // When selected, the native name gets a check-mark prefix, otherwise a blank one. The vertical
    // padding is 8dp on a short screen, 11dp otherwise.
    Text(
        (if (sel) "✓  " else "     ") + lang.nativeName,
        Modifier.padding(horizontal = 16.dp, vertical = if (short) 8.dp else 11.dp),
        color = if (sel) Color.White else TextDim,
        fontSize = 16.sp,
    )
}

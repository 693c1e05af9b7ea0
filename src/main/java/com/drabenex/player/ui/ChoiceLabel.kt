/*
 * Renders a choice card's label from a string resource and dims it when another option is
 * selected.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Seçenek kartının etiketi: başka bir değer seçiliyken soluk, aksi halde beyaz gösterilir. */
@Composable
internal fun ColumnScope.ChoiceLabel(label: Int, sel: Boolean, current: Any?) {
    val text = stringResource(label)
    // With no current selection (null), every label stays white; only when some value is selected
    // are the other labels shown in TextDim.
    val color = if (sel || current == null) Color.White else TextDim
    Text(text, color = color, fontSize = 14.sp, modifier = Modifier.padding(horizontal = 18.dp, vertical = 9.dp))
}

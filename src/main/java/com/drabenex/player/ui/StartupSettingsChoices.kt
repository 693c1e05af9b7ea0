/*
 * Lays out option lists as focusable cards, one per value. The current value's card is marked
 * focused, and a click reports its value through onSelect.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Seçenekleri kart olarak dizer; etiketler string kaynağıdır, seçili değerin kartı vurgulanır. */
@Composable
internal fun <T> StartupSettingsChoices(options: List<Pair<T, Int>>, current: T?, onSelect: (T) -> Unit) {
    options.forEach { (value, label) ->
        val sel = value == current
        // Matching uses ==, so a null current, or a value missing from options, leaves no card
        // marked.
        FocusCard(onClick = { onSelect(value) }, selected = sel, cornerRadius = 20.dp) {
            ChoiceLabel(label, sel, current)
        }
    }
}

/** Metin etiketli seçenekleri kart olarak dizer; seçili değerin kartı vurgulanır. */
@Composable
internal fun <T> TextChoices(options: List<Pair<T, String>>, current: T?, onSelect: (T) -> Unit) {
    options.forEach { (value, label) ->
        val sel = value == current
        FocusCard(onClick = { onSelect(value) }, selected = sel, cornerRadius = 20.dp) {
            // Unlike ChoiceLabel, this label is dim whenever its option is not selected, even when
            // current is null.
            Text(label, Modifier.padding(horizontal = 18.dp, vertical = 9.dp),
                color = if (sel) Color.White else TextDim, fontSize = 14.sp)
        }
    }
}

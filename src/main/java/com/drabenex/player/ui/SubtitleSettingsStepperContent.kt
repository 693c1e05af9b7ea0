/*
 * Draws a labelled row whose − and + chips step an integer setting. Stepper holds no state of its
 * own. It shows current and reports the proposed value through onValue, so the caller must store
 * that value and recompose with it, or the number never changes.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * One numeric stepper: [current] with − / + chips that step by [step],
 * clamped to [min]..[max].
 */
@Composable
internal fun Stepper(
    label: String,
    min: Int,
    max: Int,
    current: Int,
    step: Int,
    onValue: (Int) -> Unit,
) {
    Row(
        Modifier.fillMaxWidth().padding(vertical = 4.dp, horizontal = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Text(label, style = MaterialTheme.typography.bodySmall, color = TextDim)
        Row(verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // The value is clamped before onValue is called. For example, current 3, step 5 and
            // min 0 report 0. At the bound the chip still fires, with the same value.
            StepChip("−") { onValue((current - step).coerceAtLeast(min)) }
            // The fixed 44dp width keeps the chips from shifting when the number of digits
            // changes.
            Text(current.toString(), style = MaterialTheme.typography.titleSmall,
                color = Color.White, textAlign = TextAlign.Center,
                modifier = Modifier.width(44.dp))
            // The upper clamp works the same way. For example, current 98, step 5 and max 100
            // report 100.
            StepChip("+") { onValue((current + step).coerceAtMost(max)) }
        }
    }
}

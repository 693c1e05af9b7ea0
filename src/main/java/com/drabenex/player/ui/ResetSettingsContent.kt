/*
 * Shows a hint above a multi-line text field bound to state. Every keystroke writes the new text
 * back, and the field redraws from state.value.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drabenex.player.R

@Composable
internal fun ResetSettingsContent(state: MutableState<String>) {
    val message = state.value
    Column(verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.Start) {
        Text(stringResource(R.string.tool_report_hint), color = TextDim, fontSize = 13.sp)
        // The field shows between three and six lines. state is the only store of the text, so
        // clearing state.value clears the field.
        OutlinedTextField(value = message, onValueChange = {
            state.value = it
        }, modifier = Modifier.fillMaxWidth(1f).dpadLeavesField(null, FieldShape), keyboardOptions = KeyboardOptions.Default.onDemand(), maxLines = 6, minLines = 3)
    }
}

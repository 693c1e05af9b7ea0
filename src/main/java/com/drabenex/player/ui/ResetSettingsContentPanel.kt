/*
 * Small composables that bind a button, an icon and text fields to MutableState holders. One
 * button sets its Boolean to true, and two text buttons set theirs to false. The guide icon turns
 * red while its flag is true. The voice button and the single-line field write text into a String
 * state.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.DateRange
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.drabenex.player.R

/**
 * Only sets state to true. The caller decides what that flag shows.
 */
@Composable
fun ResetSettingsPanel(state: MutableState<Boolean>) {
    GhostButton(
        text = stringResource(R.string.set_reset_button),
        onClick = {
            state.value = true
        },
        icon = Icons.Rounded.Refresh,
    )
}

/**
 * The guide tab string serves as the icon's content description, so accessibility services can
 * announce it without visible text.
 */
@Composable
internal fun GuideTabIcon(state: MutableState<Boolean>) {
    Icon(Icons.Rounded.DateRange, stringResource(R.string.core_tab_guide), tint = if (state.value) Red else TextDim)
}

/**
 * Pressing it only clears the flag. SettingsScreenTextButton has the same body.
 */
@Composable
internal fun RecentWatchedTextButton(state: MutableState<Boolean>, content: @Composable RowScope.() -> Unit) {
    TextButton(
        onClick = {
            state.value = false
        },
        modifier = Modifier.focusHighlight(),
        content = content
    )
}

/**
 * Each recognized result replaces the whole query rather than appending to it.
 */
@Composable
internal fun ProgramSearchVoiceButton(query: MutableState<String>) {
    VoiceSearchButton({
        query.value = it
    }, Modifier.padding(start = 8.dp))
}

@Composable
internal fun SettingsScreenTextButton(state: MutableState<Boolean>, content: @Composable RowScope.() -> Unit) {
    TextButton(
        onClick = {
            state.value = false
        },
        modifier = Modifier.focusHighlight(),
        content = content
    )
}

/**
 * singleLine keeps this field to one line, unlike the multi-line field in ResetSettingsContent.
 */
@Composable
internal fun SingleLineField(state: MutableState<String>) {
    OutlinedTextField(value = state.value, onValueChange = {
        state.value = it
    }, modifier = Modifier.fillMaxWidth(1f).dpadLeavesField(null, FieldShape), keyboardOptions = KeyboardOptions.Default.onDemand(), singleLine = true)
}

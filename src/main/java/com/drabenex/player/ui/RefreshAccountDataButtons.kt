/*
 * Builds settings buttons bound to shared Compose states. The refresh button appears only while no
 * refresh runs, and its click clears the last result message. The other two buttons use a
 * RefreshDataLambda1 handler, kind 13 or 14. Each handler is remembered without keys, so it keeps
 * the states passed on first composition.
 */
package com.drabenex.player.ui

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

@Composable
fun RefreshAccountDataButton(
    running: MutableState<Boolean>,
    result: MutableState<String?>,
) {
    if (!running.value) {
        TextButton(
            onClick = { result.value = null },
            modifier = Modifier.focusHighlight(),
            content = { RefreshButtonLabel() },
        )
    }
}

@Suppress("UNCHECKED_CAST")
@Composable
fun RefreshAccountCancelButton(
    running: MutableState<Boolean>,
    result: MutableState<Boolean>,
) {
    // Kind 13 sets result to false only when running is false.
    TextButton(
        modifier = Modifier.focusHighlight(),
        content = { SettingsButtonLabel13() },
        onClick = remember { RefreshDataLambda1(running as MutableState<Any?>, result as MutableState<Any?>, 13) },
    )
}

@Suppress("UNCHECKED_CAST")
@Composable
fun SaveUserAgentButton(
    running: MutableState<String>,
    result: MutableState<Boolean>,
) {
    // Kind 14 stores the text held in running, trimmed, as the userAgent preference.
    TextButton(
        onClick = remember { RefreshDataLambda1(running as MutableState<Any?>, result as MutableState<Any?>, 14) },
        modifier = Modifier.focusHighlight(),
        content = { SettingsButtonLabel10() },
    )
}

/*
 * The reset section of Settings: ResetSettingsPanel's button opens the reset dialog
 * (ResetDialogContent), where settings only or everything is chosen. With a parental PIN set, the
 * choice waits for the PIN (ResetSettingsPinLambda); otherwise ResetSettingsRun starts at once.
 * working keeps a running reset from being started twice or its dialog from being dismissed.
 */
package com.drabenex.player.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.Dialog
import com.drabenex.player.R
import com.drabenex.player.data.Library
import kotlinx.coroutines.launch

/** Reset settings or everything, behind the parental PIN when one is set. */
@Composable
fun ResetSettings() {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val dialog = remember { mutableStateOf(false) }
    val all = remember { mutableStateOf(false) }
    val working = remember { mutableStateOf(false) }
    // The choice (true: everything) waiting for the PIN; null while no PIN is asked.
    val pinFor = remember { mutableStateOf<Boolean?>(null) }
    ResetSettingsPanel(dialog)
    if (dialog.value) {
        val first = remember { FocusRequester() }
        Dialog(onDismissRequest = { if (!working.value) dialog.value = false }) {
            ResetDialogContent(first, all, working.value, onDismiss = { dialog.value = false }) { everything ->
                if (Library.pinSet) {
                    pinFor.value = everything
                } else if (!working.value) {
                    working.value = true
                    scope.launch { ResetSettingsRun(everything, context, working, dialog) }
                }
            }
        }
        LaunchedEffect(Unit) { ResetDialogFocus(first) }
    }
    pinFor.value?.let { everything ->
        val wrong = stringResource(R.string.pin_wrong)
        PinDialog(
            title = stringResource(R.string.pin_enter),
            onDismiss = { pinFor.value = null },
            onEntered = remember(everything) { ResetSettingsPinLambda(wrong, everything, pinFor, scope, working, context, dialog) },
        )
    }
}

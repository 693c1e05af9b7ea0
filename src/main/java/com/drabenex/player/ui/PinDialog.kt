/*
 * The parental PIN dialog that PinGate.Host shows: PinDialogContent's keypad in a dialog window,
 * with the PIN and error states it edits. A PIN is 4 to 8 digits; onEntered answers null when the
 * PIN is accepted, or the error text to show, and the entry is cleared for another try.
 */
package com.drabenex.player.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.drabenex.player.R

/** Longest PIN the keypad takes. */
private const val PIN_MAX = 8

/** Shortest PIN that is submitted. */
private const val PIN_MIN = 4

@Composable
fun PinDialog(title: String, onDismiss: () -> Unit, hint: String? = null, onEntered: (String) -> String?) {
    val pin = remember { mutableStateOf("") }
    val error = remember { mutableStateOf<String?>(null) }
    val firstKey = remember { FocusRequester() }
    val short = isDense()
    Dialog(onDismissRequest = onDismiss) {
        PinDialogContent(
            short, stringResource(R.string.pin_too_short),
            onSubmit = { entered ->
                onEntered(entered)?.let { error.value = it; pin.value = "" }
            },
            pin, error, title, hint,
            gap = if (short) 6.dp else 10.dp, onDismiss = onDismiss,
            keySize = if (short) 40.dp else 52.dp, firstKey = firstKey,
        )
    }
    LaunchedEffect(Unit) { focusFirstKey(firstKey) }
}

/** Appends [digit] while the PIN is shorter than its maximum, clearing the error. */
fun addPinDigit(pin: MutableState<String>, error: MutableState<String?>, digit: Char) {
    if (pin.value.length < PIN_MAX) pin.value += digit
    error.value = null
}

/** Hands the PIN to [onSubmit], or shows [tooShort] when it has fewer than four digits. */
fun submitPin(pin: MutableState<String>, error: MutableState<String?>, tooShort: String, onSubmit: (String) -> Unit) {
    if (pin.value.length < PIN_MIN) error.value = tooShort else onSubmit(pin.value)
}

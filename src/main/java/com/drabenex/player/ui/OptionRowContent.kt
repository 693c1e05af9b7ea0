/*
 * Holds two settings controls. The first is a generic row of pill options: each click reports its
 * option's value, and the option equal to current is highlighted. The second is the report form's
 * send button, which calls submitReport with the caller's shared mutable states. The caller owns
 * those states, and the button reads sending and message on every recomposition to decide whether
 * it is enabled.
 */
package com.drabenex.player.ui

import android.content.Context
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drabenex.player.ui.screens.ReportSendLabel
import kotlinx.coroutines.CoroutineScope

/**
 * Pill-row option picker. [options] is a list of (value, labelRes) pairs.
 * [colorOf] / [fontOf] optionally render each option in its own color or font.
 */
@Composable
private fun <T> OptionRow(
    options: List<Pair<T, Int>>,
    current: T?,
    onSelect: (T) -> Unit,
    colorOf: ((T) -> Color)? = null,
    fontOf: ((T) -> androidx.compose.ui.text.font.FontFamily?)? = null,
) {
    Row {
        // Selection uses ==, so a null current, or one not in options, highlights nothing.
        options.forEach { (value, labelRes) ->
            val selected = value == current
            FocusCard(
                onClick = remember(onSelect, value) { { onSelect(value) } },
                selected = selected,
                cornerRadius = 18.dp,
            ) {
                // When colorOf is given, it replaces the white or dim selection color completely,
                // so selection then shows only through weight and the card.
                Text(
                    stringResource(labelRes),
                    modifier = Modifier.padding(horizontal = 14.dp, vertical = 7.dp),
                    color = colorOf?.invoke(value) ?: (if (selected) Color.White else TextDim),
                    fontSize = 13.sp,
                    fontFamily = fontOf?.invoke(value),
                    fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
                )
            }
        }
    }
}

/** Send button of the report settings: enabled while nothing is being sent and the message isn't blank. */
@Composable
internal fun ReportSendButton(
    scope: CoroutineScope,
    context: Context,
    sending: MutableState<Boolean>,
    message: MutableState<String>,
    status: MutableState<String?>,
) {
    // The lambda is remembered on scope and context only. Sending, message and status are passed
    // as state holders, so later reads see their current values as long as the caller keeps
    // passing the same holders.
    TextButton(
        onClick = remember(scope, context) { { submitReport(scope, sending, message, context, status) } },
        modifier = Modifier.focusHighlight(),
        enabled = !sending.value && !message.value.isBlank(),
    ) {
        // The label receives the sending holder itself, not a snapshot of its value.
        ReportSendLabel(sending)
    }
}

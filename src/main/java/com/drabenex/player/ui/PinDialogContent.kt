/*
 * Draws a PIN entry panel with a title, an optional hint, masked dots, an error line, a 4×3 keypad
 * and a cancel button. Input arrives two ways: a click on a keypad card, or a hardware key caught
 * by onPreviewKeyEvent. Both ways apply the same edits to the caller-owned pin and error states,
 * going through addPinDigit and submitPin. The short flag shrinks paddings and font sizes, while
 * gap and keySize size the keypad. The "1" key carries firstKey, so a caller can give it focus,
 * for example with focusFirstKey.
 */
package com.drabenex.player.ui

import android.view.KeyEvent as AndroidKeyEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.stringResource
import com.drabenex.player.R

/**
 * tooShort goes only to submitPin. onSubmit is passed through to submitPin, and onDismiss is wired
 * only to the cancel button.
 */
@Composable
fun PinDialogContent(
    short: Boolean,
    tooShort: String,
    onSubmit: (String) -> Unit,
    pin: MutableState<String>,
    error: MutableState<String?>,
    title: String,
    hint: String?,
    gap: Dp,
    onDismiss: () -> Unit,
    keySize: Dp,
    firstKey: FocusRequester
) {
    // Because the key handler sits on the outer column, it sees hardware keys before the focused
    // key card does. The vertical scroll keeps the keypad reachable when height is limited.
    Column(
        modifier = Modifier
            .widthIn(max = 360.dp)
            .background(Surface1, RoundedCornerShape(14.dp))
            .then(
                Modifier
                    .verticalScroll(rememberScrollState())
            )
            .padding(horizontal = 20.dp, vertical = if (short) 10.dp else 18.dp)
            .onPreviewKeyEvent { event ->
                val native = event.nativeKeyEvent
                val code = native.keyCode
                // A non-null digit is passed straight to addPinDigit, just like the first
                // character of a clicked digit key.
                val digit = code.digitOf()
                // Only digits, delete and numpad enter are claimed. Other keys, including
                // KEYCODE_ENTER and the arrows, return false and pass on to the focused card.
                val handled = digit != null || code == AndroidKeyEvent.KEYCODE_DEL ||
                    code == AndroidKeyEvent.KEYCODE_NUMPAD_ENTER
                // Edits happen only on KeyDown, but handled is returned for every event type, so
                // both the down and up halves of a claimed key are consumed.
                if (handled && event.type == KeyEventType.KeyDown) {
                    when {
                        digit != null -> addPinDigit(pin, error, digit)
                        code == AndroidKeyEvent.KEYCODE_DEL -> {
                            pin.value = pin.value.dropLast(1)
                            error.value = null
                        }
                        else -> submitPin(pin, error, tooShort, onSubmit)
                    }
                }
                handled
            },
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // When short, the title shrinks from 19sp to 16sp.
        Text(title, color = Color.White, fontSize = if (short) 16.sp else 19.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
        if (hint != null) Text(hint, color = TextDim, fontSize = 12.sp, textAlign = TextAlign.Center, modifier = Modifier.padding(top = 4.dp))

        // PIN masked dots (active fill) + error line.
        Row(Modifier.padding(top = if (short) 8.dp else 14.dp).height(18.dp), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
            // At least four dots are drawn, and a longer PIN adds more. For example, length 2
            // shows two filled and two dim dots, and length 6 shows six filled.
            repeat(maxOf(4, pin.value.length)) { i ->
                Box(Modifier.size(14.dp).background(if (i < pin.value.length) Color.White else Color.White.copy(alpha = 0.18f), CircleShape))
            }
        }
        // When there is no error, an empty string keeps the line's height, so the keypad does not
        // shift when an error appears or clears.
        Text(error.value ?: "", color = Color(0xFFFF6B6B), fontSize = 13.sp, maxLines = 1, modifier = Modifier.padding(vertical = if (short) 4.dp else 8.dp))

        // A label longer than one character marks an action key: "⌫" deletes and "OK" submits,
        // while each digit appends its own character.
        val rows = listOf(listOf("1", "2", "3"), listOf("4", "5", "6"), listOf("7", "8", "9"), listOf("⌫", "0", "OK"))
        Column(verticalArrangement = Arrangement.spacedBy(gap), horizontalAlignment = Alignment.Start) {
            rows.forEach { row ->
                Row(horizontalArrangement = Arrangement.spacedBy(gap), verticalAlignment = Alignment.Top) {
                    row.forEach { k ->
                        val isAction = k.length > 1
                        // label is used only for the accessibility description. The visible text
                        // shows the raw key, except that OK uses its string resource.
                        val label = when (k) {
                            "⌫" -> stringResource(R.string.pin_delete)
                            "OK" -> stringResource(R.string.pin_ok)
                            else -> k
                        }
                        // Only OK gets the red background. Every other key uses Surface2.
                        val bg = if (k == "OK") Red.copy(alpha = 0.85f) else Surface2
                        // Clicks run the same three edits as the hardware-key handler above, so
                        // the two branches must be changed together.
                        FocusCard(
                            onClick = {
                                when (k) {
                                    "⌫" -> {
                                        pin.value = pin.value.dropLast(1)
                                        error.value = null
                                    }
                                    "OK" -> submitPin(pin, error, tooShort, onSubmit)
                                    else -> addPinDigit(pin, error, k[0])
                                }
                            },
                            modifier = Modifier
                                .size(width = keySize * 1.3f, height = keySize)
                                .semantics { contentDescription = label }
                                .then(if (k == "1") Modifier.focusRequester(firstKey) else Modifier),
                            cornerRadius = 10.dp,
                            containerColor = bg
                        ) {
                            Box(Modifier.size(width = keySize * 1.3f, height = keySize), contentAlignment = Alignment.Center) {
                                // OK is drawn at 16sp, while digits and "⌫" use 22sp.
                                Text(if (k == "OK") stringResource(R.string.pin_ok) else k, color = Color.White, fontSize = if (isAction && k != "⌫") 16.sp else 22.sp, fontWeight = FontWeight.SemiBold)
                            }
                        }
                    }
                }
            }
        }
        Spacer(Modifier.height(if (short) 8.dp else 14.dp))
        // Cancel calls onDismiss directly and leaves pin and error as they are.
        FocusCard(onClick = onDismiss, cornerRadius = 20.dp, containerColor = Color.Transparent) {
            Text(stringResource(R.string.cancel), color = TextDim, fontSize = 13.sp, modifier = Modifier.padding(horizontal = 22.dp, vertical = 9.dp))
        }
    }
}

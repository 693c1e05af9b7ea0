/*
 * The parental-control section of Settings: set a PIN (entered twice), change it (the current one
 * first), remove it (the current one first), and switch kids mode, which needs a PIN and asks for
 * it again to be turned off. Each PIN entry is one PinStep shown in the keypad dialog; a wrong PIN
 * keeps the dialog open with the error, and the change is written to Library only once the step
 * is passed. Library.version is read so the section follows PIN and kids-mode changes.
 */
package com.drabenex.player.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drabenex.player.R
import com.drabenex.player.data.Library
import com.drabenex.player.data.XtreamApi

/** Parental controls: the PIN (set, change, remove) and kids mode. [api] is the active account's. */
@Composable
fun ParentalSettings(@Suppress("UNUSED_PARAMETER") api: XtreamApi) {
    val context = LocalContext.current
    val step = remember { mutableStateOf(PinStep.NONE) }
    // The new PIN waiting for its confirmation.
    val draft = remember { mutableStateOf<String?>(null) }
    @Suppress("UNUSED_EXPRESSION") Library.version
    val pinSet = Library.pinSet
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text(stringResource(R.string.parental_title), color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        Text(stringResource(if (pinSet) R.string.parental_pin_on else R.string.parental_pin_off), color = TextDim, fontSize = 13.sp)
        ActionRow {
            if (!pinSet) {
                RedButton(stringResource(R.string.parental_set_pin), { step.value = PinStep.NEW }, icon = AppIcons.Lock)
            } else {
                GhostButton(stringResource(R.string.parental_change_pin), { step.value = PinStep.OLD_FOR_CHANGE })
                GhostButton(stringResource(R.string.parental_remove_pin), { step.value = PinStep.OLD_FOR_REMOVE })
            }
        }
        // Kids mode counts only while a PIN is set; turning it off asks for the PIN.
        if (pinSet) {
            val kids = Library.kidsMode
            FocusCard(onClick = { if (kids) step.value = PinStep.KIDS_OFF else Library.kidsMode = true }) {
                Row(Modifier.padding(horizontal = 14.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(stringResource(R.string.parental_kids), color = Color.White, fontSize = 14.sp)
                        Text(stringResource(R.string.parental_kids_hint), color = TextDim, fontSize = 12.sp)
                    }
                    Switch(kids, null, colors = SwitchDefaults.colors(checkedTrackColor = Red))
                }
            }
        }
    }
    if (step.value != PinStep.NONE) {
        // A new dialog for each step, so the keypad starts empty.
        key(step.value) {
            val wrong = stringResource(R.string.pin_wrong)
            val mismatch = stringResource(R.string.parental_mismatch)
            val saved = stringResource(R.string.parental_pin_saved)
            val removed = stringResource(R.string.parental_pin_removed)
            PinDialog(
                title = stringResource(pinStepTitle(step.value)),
                onDismiss = { step.value = PinStep.NONE; draft.value = null },
                hint = if (step.value == PinStep.NEW) stringResource(R.string.parental_new_pin_hint) else null,
            ) { pin -> enterPin(step, draft, pin, context, wrong, mismatch, saved, removed) }
        }
    }
}

/** The dialog title of each PIN step. */
private fun pinStepTitle(step: PinStep): Int = when (step) {
    PinStep.NEW -> R.string.parental_new_pin
    PinStep.CONFIRM -> R.string.parental_confirm_pin
    PinStep.OLD_FOR_REMOVE -> R.string.parental_remove_hint
    PinStep.KIDS_OFF -> R.string.parental_kids_off
    else -> R.string.parental_old_pin
}

/** Takes [pin] at the current [step]: null when it is accepted (the flow moves on), else the error. */
private fun enterPin(
    step: MutableState<PinStep>,
    draft: MutableState<String?>,
    pin: String,
    context: Context,
    wrong: String,
    mismatch: String,
    saved: String,
    removed: String,
): String? {
    when (step.value) {
        PinStep.NEW -> { draft.value = pin; step.value = PinStep.CONFIRM }
        PinStep.CONFIRM -> {
            if (pin != draft.value) return mismatch
            Library.setPin(pin)
            step.value = PinStep.NONE; draft.value = null
            parentalSettingsToast(context, saved)
        }
        PinStep.OLD_FOR_CHANGE -> if (Library.checkPin(pin)) step.value = PinStep.NEW else return wrong
        PinStep.OLD_FOR_REMOVE -> {
            if (!Library.checkPin(pin)) return wrong
            // Removing the PIN also ends kids mode (Library.kidsMode needs a PIN).
            Library.setPin(null)
            step.value = PinStep.NONE; draft.value = null
            parentalSettingsToast(context, removed)
        }
        PinStep.KIDS_OFF -> if (Library.checkPin(pin)) { Library.kidsMode = false; step.value = PinStep.NONE } else return wrong
        PinStep.NONE -> Unit
    }
    return null
}

/** A short toast with the outcome of a PIN change. */
internal fun parentalSettingsToast(context: Context, text: String) {
    Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
}

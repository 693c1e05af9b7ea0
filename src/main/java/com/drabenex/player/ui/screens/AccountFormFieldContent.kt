/*
 * Draws the account form's server address field as a callable composable. The current text comes
 * from the LoginDraft through accountFormServer, and every edit goes through a LoginScreenLambda19
 * that also receives onEdited and the local error state. The field's focus modifier, colors and
 * interaction source all come from frames[1], so frames must hold at least two entries, with index
 * 1 being this field's frame.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import com.drabenex.player.ui.FieldFrame
import com.drabenex.player.ui.FieldShape
import com.drabenex.player.ui.dpadLeavesField_d8LSEHM
import com.drabenex.player.ui.onDemand

// The account form's server field.
class AccountFormFieldContent(
    val serverFocus: FocusRequester,
    frames: ArrayList<FieldFrame>,
    val fieldColors: TextFieldColors,
    val serverBad: Boolean,
    val next: KeyboardActions,
    val serverDelegate: LoginDraft,
    val onEdited: () -> Unit,
    val localErrorDelegate: MutableState<String?>,
) {
    /**
     * The passed ArrayList is kept by reference behind a read-only List type, so later changes
     * made by its owner still show here.
     */
    val frames: List<FieldFrame> = frames

    @Composable
    operator fun invoke() {
        val draft = serverDelegate
        val server = accountFormServer(draft)
        val modifier = Modifier.fillMaxWidth().focusRequester(serverFocus)
        val fieldModifier = dpadLeavesField_d8LSEHM(modifier, FieldShape, 8, frames[1])
        val colors = frames[1].colors(fieldColors)
        val interaction = frames[1].interaction
        // A Uri keyboard with the Next IME action, and pressing Next runs the next actions passed
        // in.
        val options = onDemand(KeyboardOptions(keyboardType = KeyboardType.Uri, imeAction = ImeAction.Next))
        OutlinedTextField(
            value = server,
            onValueChange = LoginScreenLambda19(draft, onEdited, localErrorDelegate, 6),
            modifier = fieldModifier,
            label = `ComposableSingletons$LoginScreenKt`.lambda_5,
            placeholder = `ComposableSingletons$LoginScreenKt`.lambda_6,
            isError = serverBad,
            keyboardOptions = options,
            keyboardActions = next,
            singleLine = true,
            interactionSource = interaction,
            colors = colors,
        )
    }
}

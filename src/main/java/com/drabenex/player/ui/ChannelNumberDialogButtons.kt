/*
 * Renders dialog buttons chosen by an integer variant. onDismiss is typed Any and is cast per
 * variant, so the caller must pass the matching kind of value.
 */
package com.drabenex.player.ui

import android.content.Context
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.drabenex.player.R
import com.drabenex.player.data.CrashLogAction

/**
 * Variant 0: the dialog's dismiss button, [onDismiss] being its click handler.
 * Any other variant: the clear-images and clear-history buttons, [onDismiss] being the Context they act on.
 */
class ChannelNumberDialogButtons(
    private val variant: Int,
    private val onDismiss: Any,
) {
    @Composable
    operator fun invoke() {
        when (variant) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                TextButton(onClick = onDismiss as () -> Unit, modifier = Modifier.focusHighlight()) {
                    Text(stringResource(android.R.string.cancel))
                }
            }
            else -> {
                // A value that is not a Context throws ClassCastException here.
                val context = onDismiss as Context
                // Keying remember on context keeps the same action across recompositions, rebuilt
                // only when the context changes.
                GhostButton(stringResource(R.string.set_clear_images), remember(context) { CrashLogAction(context, 10) })
                GhostButton(stringResource(R.string.set_clear_history), remember(context) { CrashLogAction(context, 11) })
            }
        }
    }
}

/*
 * Checks the PIN entered before a reset. A wrong PIN returns message for the dialog to show. A
 * correct one clears pinDialog, starts the reset and returns null.
 */
package com.drabenex.player.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.drabenex.player.data.Library
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ResetSettingsPinLambda(private val message: String, private val all: Boolean, private val pinDialog: MutableState<Boolean?>, private val scope: CoroutineScope, private val working: MutableState<Boolean>, private val context: Context, private val dialog: MutableState<Boolean>) : Function1<String, String?> {
    override fun invoke(pin: String): String? {
        if (!Library.checkPin(pin)) {
            return message
        }
        pinDialog.value = null
        // The working flag stops a second launch while a reset is still running.
        if (!working.value) {
            working.value = true
            scope.launch {
                ResetSettingsRun(all, context, working, dialog)
            }
        }
        return null
    }
}

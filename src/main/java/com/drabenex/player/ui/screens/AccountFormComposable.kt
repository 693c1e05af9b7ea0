/*
 * Calls the AccountForm composable again with the arguments captured from an earlier composition.
 * It uses the (Composer, Int) shape that Compose uses to restart a scope. The incoming Int is
 * ignored, and the stored changed flags are reused instead.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

import com.drabenex.player.data.Account

class AccountFormComposable(
    private val account: Account?,
    private val draft: LoginDraft,
    private val title: String,
    private val errorField: ErrorField?,
    private val mode: Int,
    private val onEdit: () -> Unit,
    private val onConfirm: (LoginDraft, Account?) -> Unit,
    private val onDismiss: () -> Unit,
    private val onRemove: () -> Unit,
    private val changed: Int,
    private val classId: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, value: Int) {
        when (classId) {
            0 -> {
                // changed or 0b0001 sets the lowest flag bit, which Compose reads as a forced
                // call, and updateChangedFlags then adapts the flags for reuse. For example,
                // changed = 0b0110 becomes 0b0111 before that step. Both classId branches pass
                // identical arguments.
                AccountForm(
                    account = account,
                    draft = draft,
                    title = title,
                    errorField = errorField,
                    mode = mode,
                    onEdit = onEdit,
                    onConfirm = onConfirm,
                    onDismiss = onDismiss,
                    onRemove = onRemove,
                    composer = composer,
                    changed = updateChangedFlags(changed or 0b0001)
                )
            }
            else -> {
                AccountForm(
                    account = account,
                    draft = draft,
                    title = title,
                    errorField = errorField,
                    mode = mode,
                    onEdit = onEdit,
                    onConfirm = onConfirm,
                    onDismiss = onDismiss,
                    onRemove = onRemove,
                    composer = composer,
                    changed = updateChangedFlags(changed or 0b0001)
                )
            }
        }
    }
}

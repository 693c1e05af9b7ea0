/*
 * Writes one text field's new value into a LoginDraft, with the field picked by classId. Every
 * branch then reports the edit through accountFormEdited, using onEdited and editedState.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.MutableState

class LoginDraftFieldUpdater(
    private val draft: LoginDraft,
    private val onEdited: () -> Unit,
    private val editedState: MutableState<String?>,
    private val classId: Int
) : (String) -> Unit {
    override fun invoke(value: String) {
        // Ids 0, 2, 3 and 4 set epgUrl, username, password and name directly. Ids 1 and 5, and any
        // other id, go through accountFormUpdateDraft. For example, classId 3 with "abc" stores
        // "abc" as the password.
        when (classId) {
            0 -> {
                draft.epgUrl = value
                accountFormEdited(onEdited, editedState)
            }
            1 -> {
                accountFormUpdateDraft(draft, value)
                accountFormEdited(onEdited, editedState)
            }
            2 -> {
                draft.username = value
                accountFormEdited(onEdited, editedState)
            }
            3 -> {
                draft.password = value
                accountFormEdited(onEdited, editedState)
            }
            4 -> {
                draft.name = value
                accountFormEdited(onEdited, editedState)
            }
            5 -> {
                accountFormUpdateDraft(draft, value)
                accountFormEdited(onEdited, editedState)
            }
            else -> {
                accountFormUpdateDraft(draft, value)
                accountFormEdited(onEdited, editedState)
            }
        }
    }
}

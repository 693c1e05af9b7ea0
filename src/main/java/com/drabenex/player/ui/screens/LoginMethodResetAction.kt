/*
 * Sends the login screen back to method selection. It clears methodChosen on the draft and empties
 * the active draft state, and every classId does the same.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.MutableState

class LoginMethodResetAction(
    private val draft: LoginDraft,
    private val active: MutableState<LoginDraft?>,
    private val classId: Int
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> {
                draft.methodChosen = false
                active.value = null
            }
            else -> {
                draft.methodChosen = false
                active.value = null
            }
        }
    }
}

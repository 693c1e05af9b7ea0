/*
 * Moves focus to the submit button when a jump is requested, then clears the request so the jump
 * happens only once.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

import kotlinx.coroutines.CoroutineScope

/** İstenmişse odağı gönder butonuna taşır ve isteği sıfırlar. */
class AccountFormJumpToSubmitEffect(
    private val jumpToSubmit: MutableState<Boolean>,
    private val submitFocus: FocusRequester,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = invokeSuspend()

    fun invokeSuspend() {
        if (jumpToSubmit.value) {
            try {
                submitFocus.requestFocus()
            } catch (e: Throwable) {
            }
            // This runs even when requestFocus throws, because the catch swallows the error and
            // the flag is still reset.
            jumpToSubmit.value = false
        }
    }
}

/*
 * Moves focus once to the field behind a new error: the password field for a password error
 * outside M3U mode, otherwise the server field. It runs as a suspend block on a CoroutineScope.
 * Tick 0 counts as no error.
 */
package com.drabenex.player.ui.screens

import androidx.compose.ui.focus.FocusRequester

import kotlinx.coroutines.CoroutineScope

/** Yeni bir hata tiki geldiğinde odağı bir kez hatalı alana taşır: M3U dışında şifre hatasıysa şifre alanına, değilse sunucu alanına. */
class AccountFormErrorFocusEffect(
    private val errorTick: Int,
    private val draft: LoginDraft,
    private val error: String?,
    private val errorField: ErrorField?,
    private val m3u: Boolean,
    private val passwordFocus: FocusRequester,
    private val serverFocus: FocusRequester,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = invokeSuspend()

    fun invokeSuspend() {
        if (errorTick == 0) return
        if (draft.focusedErrorTick == errorTick) return
        if (error == null) return
        // The tick is recorded before focus is requested, so a repeat run with the same tick
        // returns early even if the request throws.
        draft.focusedErrorTick = errorTick
        val target = when {
            errorField == ErrorField.PASSWORD && !m3u -> passwordFocus
            else -> serverFocus
        }
        try {
            target.requestFocus()
        } catch (e: Throwable) {
        }
    }
}

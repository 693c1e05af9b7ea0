/*
 * Suspend block that asks the confirm control's FocusRequester for focus and discards anything the
 * request throws.
 */
package com.drabenex.player.ui.screens

import androidx.compose.ui.focus.FocusRequester

import kotlinx.coroutines.CoroutineScope

/**
 * Moves focus to the confirm control from [AccountList]; a failed focus
 * request is ignored.
 */
private class ConfirmFocusRequest(
    private val confirmFocus: FocusRequester,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try { confirmFocus.requestFocus() } catch (_: Throwable) {}
    }
}

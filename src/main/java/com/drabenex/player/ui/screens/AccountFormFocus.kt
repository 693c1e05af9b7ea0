/*
 * Gives coroutine callers a focus step that cannot throw, because runCatching absorbs any
 * exception and drops the result.
 */
package com.drabenex.player.ui.screens

import androidx.compose.ui.focus.FocusRequester

/**
 * Moves focus to [requester]; a failed request is ignored.
 */
suspend fun accountFormFocus(requester: FocusRequester) {
    runCatching { requester.requestFocus() }
}

/*
 * Moves focus to the given requester and ignores any failure the request throws.
 */
package com.drabenex.player.ui

import androidx.compose.ui.focus.FocusRequester

suspend fun ResetDialogFocus(first: FocusRequester) {
    try {
        first.requestFocus()
    } catch (e: Throwable) {
        // Failures to move the focus are ignored.
    }
}

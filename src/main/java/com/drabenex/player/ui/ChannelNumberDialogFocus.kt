/*
 * Requests focus once, ignoring any exception thrown by requestFocus.
 */
package com.drabenex.player.ui

import androidx.compose.ui.focus.FocusRequester

/** Requests focus for the number-entry dialog; a failed request is ignored. */
suspend fun focusOnce(focusRequester: FocusRequester) {
    runCatching { focusRequester.requestFocus() }
}

/*
 * Requests focus and swallows any exception, so callers need no error handling.
 */
package com.drabenex.player

import androidx.compose.ui.focus.FocusRequester

/** Requests focus; any exception thrown by the request is caught and ignored. */
internal fun FocusRequester.requestFocusSafely() {
    runCatching { requestFocus() }
}

/*
 * Wraps FocusRequester.requestFocus in runCatching so that any exception it throws never reaches
 * the caller.
 */
package com.drabenex.player.ui.screens

import androidx.compose.ui.focus.FocusRequester

// Moves focus to the Play button; a failed request is ignored.
fun requestPlayFocus(requester: FocusRequester) {
    runCatching { requester.requestFocus() }
}

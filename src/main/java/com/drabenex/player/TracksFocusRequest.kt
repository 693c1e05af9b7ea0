/*
 * Requests focus and swallows any exception thrown by requestFocus.
 */
package com.drabenex.player

import androidx.compose.ui.focus.FocusRequester

internal suspend fun requestTracksFocus(focus: FocusRequester) {
    runCatching { focus.requestFocus() }
}

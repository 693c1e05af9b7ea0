/*
 * Moves focus to the given target once a frame has passed, unless a download is under way.
 */
package com.drabenex.player.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester

suspend fun focusWhenIdle(downloading: MutableState<Boolean>, focus: FocusRequester) {
    // only grab focus when nothing is downloading
    if (!downloading.value) {
        // Wait a frame so the focus target is attached before asking for focus;
        // a failed request is ignored.
        withFrameNanos { }
        // runCatching stops an exception from requestFocus from reaching the caller.
        runCatching { focus.requestFocus() }
    }
}

/*
 * On TV, moves focus to the play button the first time the home screen appears in a session.
 */
package com.drabenex.player.ui.screens

import androidx.compose.ui.focus.FocusRequester
import com.drabenex.player.data.Session

internal fun heroFocusRequest(tv: Boolean, playFocus: FocusRequester) {
    // Focus the play button only once per session
    if (tv && !Session.homeFocused) {
        // The flag is set before the request, so a failed request is not retried; runCatching
        // drops its exception.
        Session.homeFocused = true
        runCatching { playFocus.requestFocus() }
    }
}

/*
 * Gives the play button focus only once info exists; with null info the call does nothing, and any
 * exception from requestFocus is swallowed so the caller's coroutine keeps running.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.drabenex.player.data.SeriesInfo

// Moves focus to the play button once the series info is loaded; focus errors are ignored.
suspend fun focusPlayIfInfoLoaded(
    infoState: MutableState<SeriesInfo?>,
    playFocus: FocusRequester,
) {
    if (infoState.value != null) {
        try {
            playFocus.requestFocus()
        } catch (_: Throwable) {
        }
    }
}

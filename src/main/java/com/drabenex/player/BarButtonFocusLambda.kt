/*
 * Waits 60 ms, then asks requester for focus. Any exception is ignored, so a requester that is not
 * attached yet cannot fail the coroutine. focusOptionLabel is cleared either way.
 */
package com.drabenex.player

import androidx.compose.ui.focus.FocusRequester

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Moves focus to the bar button shortly after it appears and clears the focused option label. */
internal class BarButtonFocusLambda(
    private val activity: PlayerActivity,
    private val requester: FocusRequester,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        delay(60L)
        runCatching {
            requester.requestFocus()
        }
        activity.focusOptionLabel = null
    }
}

/*
 * Requests focus on the given requester and discards any exception the request throws.
 */
package com.drabenex.player.ui

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.focusFirstKey(firstKey: FocusRequester) {
    try {
        firstKey.requestFocus()
    } catch (e: Throwable) {
    }
}

/*
 * Suspends while it moves keyboard focus onto an options entry, preferring the one whose key was
 * requested.
 */
package com.drabenex.player

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester

import kotlinx.coroutines.delay

/**
 * With a keyboard, focuses the option whose key was requested (or the first one),
 * retrying a few times until an option reports focus.
 */
suspend fun PlayerActivity.optionsPanelFocus(
    keyboard: Boolean,
    items: List<OptionItem>,
    focusedIdx: MutableIntState,
    requesters: List<FocusRequester>,
) {
    if (!keyboard) {
        return
    }
    val toFocus = focusOptionLabel
    // The request is cleared as soon as it is read, so it applies to one call only.
    focusOptionLabel = null
    val focusIdx = if (toFocus == null) {
        0
    } else {
        // An unknown key gives -1 from indexOfFirst, which falls back to the first option.
        items.indexOfFirst { it.key == toFocus }.coerceAtLeast(0)
    }
    repeat(8) { attempt ->
        delay(if (attempt == 0) 30L else 80L)
        // Retries stop as soon as any option reports focus; otherwise the loop gives up after
        // eight attempts, about 30 + 7 × 80 = 590 ms.
        if (focusedIdx.intValue >= 0) {
            return
        }
        PlayerActivity.focusAt(focusIdx, requesters)
    }
}

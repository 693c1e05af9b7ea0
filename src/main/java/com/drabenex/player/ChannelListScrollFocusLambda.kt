/*
 * Scrolls so that the item three above start is first, e.g. start 10 shows item 7 and start 2
 * clamps to 0, then waits 80 ms and requests focus, ignoring failures.
 */
package com.drabenex.player

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.focus.FocusRequester

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Scrolls the list to a few items above the start index, then moves focus into it. */
internal class ChannelListScrollFocusLambda(
    private val listState: LazyListState,
    private val start: Int,
    private val focus: FocusRequester,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        listState.scrollToItem((start - 3).coerceAtLeast(0))
        delay(80L)
        runCatching {
            focus.requestFocus()
        }
    }
}

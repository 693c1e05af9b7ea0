/*
 * Does nothing while loading is true; once a load is done it jumps to the first row and requests
 * focus there, ignoring a requester that isn't attached yet.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

// Reset scroll + park focus at the top of a freshly loaded listing.
internal suspend fun scrollAndFocus(
    listState: LazyListState,
    loading: MutableState<Boolean>,
    firstFocus: FocusRequester,
) {
    if (loading.value) return
    listState.scrollToItem(0)
    runCatching { firstFocus.requestFocus() }
}

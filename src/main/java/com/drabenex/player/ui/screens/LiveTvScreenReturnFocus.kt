/*
 * Restores the live TV list's position and D-pad focus to the channel whose id is stored in
 * returnTo, then clears that request. It suspends, so it must run from a coroutine.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import com.drabenex.player.data.Channel

internal suspend fun liveTvReturnFocus(
    visible: List<Channel>,
    listState: LazyListState,
    touch: Boolean,
    returnTo: MutableState<String?>,
    returnFocus: FocusRequester
) {
    val id = returnTo.value ?: return
    val idx = visible.indexOfFirst { it.id == id }
    // If the channel has left the filtered list, the request is dropped instead of being kept for
    // later.
    if (idx < 0) {
        returnTo.value = null
        return
    }
    // istenen kart tam gorunur degilse iki satir yukarisina kaydir
    if (listState.layoutInfo.visibleItemsInfo.none { it.index == idx && it.offset >= 0 })
        // For example, idx 5 scrolls to item 3, and idx 1 is clamped to 0 rather than -1.
        listState.scrollToItem((idx - 2).coerceAtLeast(0))
    if (touch) {
        returnTo.value = null
        return
    }
    // bir kare bekle, sonra odagi koy
    withFrameNanos { }
    // This runs after the frame so the scrolled row is laid out. runCatching absorbs a failure if
    // nothing holds the requester, and returnTo is cleared either way.
    runCatching { returnFocus.requestFocus() }
    returnTo.value = null
}

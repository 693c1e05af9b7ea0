package com.drabenex.player.ui.screens

import androidx.compose.foundation.lazy.LazyListState

import com.drabenex.player.data.EpgEntry

/** Scroll so that the programme before the one airing now is the first item. */
internal suspend fun scrollToNow(programs: List<EpgEntry>, listState: LazyListState) {
    // This is the index of the first entry airing now, or -1 when none is; an index of 0 or -1
    // leaves the list where it is, and an index of 5 scrolls to item 4.
    val active = programs.indexOfFirst { it.isNow() }
    if (active > 0) {
        listState.scrollToItem(
            (active - 1).coerceAtLeast(0)
        )
    }
}

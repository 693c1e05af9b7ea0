/*
 * Turns the browser's loaded channels and the current selection into the list a grid renders. It
 * filters by selection, hidden and locked categories, then orders by the stored channel sort,
 * except for Recent. Finally it renumbers positions 1..n so the displayed numbers match list
 * order.
 */
package com.drabenex.player.ui.screens

import com.drabenex.player.data.Channel
import com.drabenex.player.data.ChannelSort
import com.drabenex.player.data.Library
import com.drabenex.player.data.inCustomOrder
import com.drabenex.player.ui.PinGate

/**
 * The channel list a grid shows, from the category selection:
 *   __recent__  ordered by last watch, capped at 20, locked excluded
 *   __all__    the full list, minus channels whose categories are all hidden or any of
 *              whose categories is locked
 *   __fav__    favourites, locked excluded
 *   category   that category's channels, locked excluded; a locked category shows nothing
 * Every view but Recent is then sorted by the chosen channel sort; CUSTOM applies the stored
 * order for the selected category.
 */
internal suspend fun ChannelBrowser.visibleChannels(sortVersion: Int): List<Channel> {
    // Before loading finishes, channels is null and the grid gets an empty list rather than an
    // error.
    val chans = channels ?: return emptyList()
    val fav = Library.favorites("live")
    val hidden = Library.hiddenCategories(kind)
    val locked = PinGate.lockedNow(kind)
    // A channel is dropped from every view if any of its categories is locked, even when the
    // selected category itself is open.
    val filtered = when (selected) {
        "__recent__" -> {
            // Recent ids not present in this column's channels are skipped by mapNotNull. The cap
            // of 20 applies after locked ones are removed.
            val byId = chans.associateBy { it.id }
            Library.recentIds("live", kind)
                .mapNotNull { byId[it] }
                .filterNot { it.anyCategoryIn(locked) }
                .take(20)
        }
        "__all__" ->
            if (hidden.isEmpty() && locked.isEmpty()) chans
            else chans.filterNot { it.allCategoriesIn(hidden) || it.anyCategoryIn(locked) }
        "__fav__" -> chans.filter { it.id in fav && !it.anyCategoryIn(locked) }
        else      -> if (selected in locked) emptyList()
                     else chans.filter { selected in it.categoryIds && !it.anyCategoryIn(locked) }
    }
    // Recently Watched keeps its watch order
    val sorted = if (selected == "__recent__") filtered else when (Library.channelSort) {
        // stored manual order for this category (radio keys are prefixed)
        ChannelSort.CUSTOM ->
            filtered.sortedWith(compareBy<Channel> { it.num }.thenBy { it.name }).inCustomOrder(
                Library.ids(Library.k("chOrder_" + if (radio) "radio:" + selected else selected)),
                { it.id },
            )
        // Ties on number fall back to name, giving a defined order when numbers repeat.
        ChannelSort.NUMBER -> filtered.sortedWith(compareBy<Channel> { it.num }.thenBy { it.name })
        ChannelSort.NAME_AZ -> filtered.sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.name })
        ChannelSort.NAME_ZA -> filtered.sortedWith(compareByDescending(String.CASE_INSENSITIVE_ORDER) { it.name })
        // compareByDescending on the Boolean puts true first, so favourites lead. Within each
        // group, names sort case-sensitively, unlike NAME_AZ.
        ChannelSort.FAVORITES_FIRST -> filtered.sortedWith(
            compareByDescending<Channel> { it.id in fav }.thenBy { it.name })
    }
    // renumber 1..n by the final order — only channels whose number actually changes get a copy
    return sorted.mapIndexed { i, c -> if (c.num == i + 1) c else c.copy(num = i + 1) }
}

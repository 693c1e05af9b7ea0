/*
 * Fills a ChannelBrowser for either the live or the radio column from one fetch of categories and
 * channels. Both lists are split on the same radio-category id set, so the two columns share one
 * partition. The three pseudo-categories are placed ahead of the real ones.
 */
package com.drabenex.player.ui.screens

import com.drabenex.player.data.Category
import com.drabenex.player.data.Library
import com.drabenex.player.data.Session
import com.drabenex.player.data.XtreamApi
import kotlin.coroutines.cancellation.CancellationException

/**
 * Loads one channel browser column (live or radio) from [api] into this [ChannelBrowser].
 * Any failure is stored in the browser's error instead of being thrown.
 */
internal suspend fun ChannelBrowser.loadChannels(
    api: XtreamApi,
    allLabel: String,
    recentLabel: String,
    favLabel: String,
    key: String,
    radio: Boolean,
) {
    try {
        val cats = api.liveCategories()
        val chans = api.channels()
        val radioIds = radioCategoryIds(cats, chans)
        // These pseudo-category ids are the ones visibleChannels switches on. A real category is
        // kept only when its radio membership matches the requested column.
        rawCategories = listOf(Category("__all__", allLabel), Category("__recent__", recentLabel), Category("__fav__", favLabel)) +
            cats.filter { (it.id in radioIds) == radio }
        // a channel counts as radio if it is flagged so or all its categories are radio ones;
        // radio stations are re-numbered sequentially
        var filtered = chans.filter { (it.radio || it.allCategoriesIn(radioIds)) == radio }
        // Example: stations named B and A sort to A, B and get num 1 and 2, replacing their
        // fetched numbers.
        if (radio) filtered = filtered.sortedBy { it.name }.mapIndexed { i, c -> c.copy(num = i + 1) }
        channels = filtered
        // Jump to Recently Watched the first time this column opens (no category picked yet for
        // this key), if any recently watched channel is in the loaded list.
        if (key != "guide" && Session.selectedCategory[key] == null) {
            val canPlay = buildSet { for (c in filtered) add(c.id) }
            // Recent ids are checked against this column's ids, so recents absent from this column
            // never trigger the jump.
            if (Library.recentIds("live", kind).any { it in canPlay }) select("__recent__")
        }
    } catch (e: Throwable) { if (e is CancellationException) throw e; error = e }
}

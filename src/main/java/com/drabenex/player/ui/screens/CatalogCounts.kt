/*
 * Computes item counts per category for a catalog, off the main thread. catalogCountsProduce
 * collects favourite, PIN-locked and recent ids. It then runs catalogCountsFiltered on
 * Dispatchers.Default and writes the result into produce. catalogCountsFiltered applies the active
 * filter before it hands the items to categoryCounts.
 */
package com.drabenex.player.ui.screens

/** The category-counts pass; the items are filtered first when a filter is active. */
private fun catalogCountsFiltered(
    all: List<CatalogItem>,
    fav: Set<String>,
    recent: ArrayList<String>,
    hidden: Set<String>,
    locked: Set<String>,
    filter: androidx.compose.runtime.MutableState<CatalogFilter>,
    favKind: String,
): Any {
    // Watch history is read only when the unwatched filter is on. Otherwise matches receives an
    // empty set.
    val watchedIds = if (filter.value.unwatched) {
        com.drabenex.player.data.Library.watchHistory()
            .filter { it.kind == favKind }.map { it.id }.toSet()
    } else {
        emptySet<String>()
    }
    // When no filter is active, the full list is counted without a filtering pass.
    return com.drabenex.player.data.categoryCounts(
        if (filter.value.count == 0) all else all.filter { filter.value.matches(it, watchedIds) },
        { it.categoryIds },
        fav,
        recent,
        hidden,
        locked,
    )
}

/** (Re)computes the category counts, or null when category counts are
 *  turned off in the library. The counting pass runs on
 *  `Dispatchers.Default`. */
internal suspend fun catalogCountsProduce(
    favKind: String,
    items: androidx.compose.runtime.MutableState<List<CatalogItem>?>,
    hidden: Set<String>,
    filter: androidx.compose.runtime.MutableState<CatalogFilter>,
    produce: androidx.compose.runtime.MutableState<Any?>,
) {
    // If items are not loaded yet, the function returns early and produce keeps its previous
    // value.
    val all = items.value ?: return
    if (!com.drabenex.player.data.Library.categoryCounts) { produce.value = null; return }
    val fav = com.drabenex.player.data.Library.favorites(favKind)
    val locked = com.drabenex.player.ui.PinGate.lockedNow(favKind)
    val recent = com.drabenex.player.data.Library.recentIds(favKind, favKind)
    // The counting runs on Default, and the assignment to produce happens after withContext
    // returns to the caller's context.
    produce.value = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Default) { catalogCountsFiltered(all, fav, recent, hidden, locked, filter, favKind) }
}

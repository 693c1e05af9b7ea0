/*
 * Builds the list a catalog screen shows and publishes it as this producer's value. It takes one
 * snapshot of the catalog, favorites and PIN-locked categories, pauses briefly when a query is
 * present, then filters and sorts on the default dispatcher. The search, tab, filter and sort
 * states are read once, in the order base list, advanced filters, sort.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProduceStateScope
import com.drabenex.player.data.Library
import com.drabenex.player.ui.PinGate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Recomputes the visible catalog list for the current view: search, selected
 * category, hidden and locked categories, advanced filters and sorting.
 */
internal suspend fun ProduceStateScope<List<CatalogItem>>.loadCatalog(
    favKind: String,
    items: MutableState<List<CatalogItem>?>,
    search: MutableState<String>,
    hidden: Set<String>,
    selected: MutableState<String>,
    filter: MutableState<CatalogFilter>,
    sort: MutableState<Sort>,
) {
    // No catalog yet counts as an empty one.
    val all = items.value ?: emptyList()
    val fav = Library.favorites(favKind)
    // Categories currently locked behind the PIN.
    val locked = PinGate.lockedNow(favKind)
    // Trimming means a query of only spaces counts as no search, so it neither delays nor switches
    // to global search.
    val q = search.value.trim()
    // Debounce typing in the search field.
    if (q.isNotEmpty()) delay(200)

    // Filtering and sorting run off the caller's thread, and only the final assignment writes to
    // value.
    val finalList = withContext(Dispatchers.Default) {
        // 1) Basis (search/tabs).
        var out: List<CatalogItem> = when {
            // Global search spans the entire catalog by title (tabs are ignored).
            q.isNotEmpty() -> all.filter { it.name.contains(q, true) && !it.allCategoriesIn(hidden) && !it.anyCategoryIn(locked) }
            // With nothing hidden or locked, the catalog list is reused without copying. An item
            // is dropped for hidden categories only when all of them are hidden, but for locked
            // ones when any is locked.
            selected.value == "__all__" -> if (hidden.isEmpty() && locked.isEmpty()) all
                    else all.filter { !it.allCategoriesIn(hidden) && !it.anyCategoryIn(locked) }
            // Favorites tab: every favorite regardless of hidden categories; locked ones left out.
            selected.value == "__fav__" -> all.filter { it.id in fav && !it.anyCategoryIn(locked) }
            // Recent tab: in the order of recentIds, up to 20, across categories.
            selected.value == "__recent__" -> {
                // Ids missing from the catalog are dropped by mapNotNull, and the lock filter runs
                // before take(20), so up to 20 visible items remain.
                val byId = all.associateBy { it.id }
                Library.recentIds(favKind, favKind).mapNotNull { byId[it] }.filter { !it.anyCategoryIn(locked) }.take(20)
            }
            else -> if (selected.value in locked) emptyList() else all.filter { it.inCategory(selected.value) && !it.anyCategoryIn(locked) }
        }

        // 2) Advanced filters.
        val watchedSet = if (filter.value.unwatched)
            // The watch history is read only when the unwatched filter is on. Otherwise matches
            // gets an empty set.
            Library.watchHistory().filter { it.kind == favKind }.map { it.id }.toSet() else emptySet()
        // When count is 0, the list passes through unchanged and matches is never called.
        if (filter.value.count != 0) out = out.filter { filter.value.matches(it, watchedSet) }

        // 3) Sort. The recent tab keeps its order unless searching.
        if (!(selected.value == "__recent__" && q.isEmpty())) {
            out = when (sort.value) {
                Sort.NEW -> out.sortedWith(compareByDescending<CatalogItem> { it.date })
                // A Collator for the default locale orders titles by language rules rather than
                // raw character codes.
                Sort.AZ -> out.sortedWith(java.text.Collator.getInstance().let { col ->
                    compareBy { col.getCollationKey(it.name) }
                })
                Sort.RATING -> out.sortedWith(compareByDescending<CatalogItem> { it.rating })
            }
        }
        out
    }
    // The produced state is written only here, after the whole pipeline has finished.
    value = finalList
}

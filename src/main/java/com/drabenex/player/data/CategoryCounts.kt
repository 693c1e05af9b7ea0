/*
 * Counts the items of a list per category for the category sidebars, leaving out items in a locked
 * category and items whose categories are all hidden.
 */
package com.drabenex.player.data

/**
 * Visible items per category id of [cats], plus "__all__" (every visible item), "__fav__" (the
 * favourite ids) and "__recent__" (the recent ids, at most 20, as the Recent tab shows them).
 */
fun <T : Categorized> categoryCounts(
    all: List<T>,
    cats: (T) -> List<String>,
    fav: Set<String>,
    recent: List<String>,
    hidden: Set<String>,
    locked: Set<String>,
): Map<String, Int> {
    val out = HashMap<String, Int>()
    val visible = all.filter { !it.anyCategoryIn(locked) && !it.allCategoriesIn(hidden) }
    visible.forEach { item -> cats(item).toSet().forEach { out[it] = (out[it] ?: 0) + 1 } }
    out["__all__"] = visible.size
    out["__fav__"] = fav.size
    out["__recent__"] = recent.distinct().size.coerceAtMost(20)
    return out
}

/*
 * Lets code filter any item by category, whether the item carries one category id or a list of
 * them.
 */
package com.drabenex.player.data

/**
 * Anything that can be filtered by category.
 */
interface Categorized {
    val categoryId: String

    val categoryIds: List<String>

    /** True when every category of the item is in [ids] (an item without categories counts as in). */
    fun allCategoriesIn(ids: Set<String>): Boolean = ids.containsAll(categoryIds)

    /** True when at least one category of the item is in [ids]. */
    fun anyCategoryIn(ids: Set<String>): Boolean = categoryIds.any { it in ids }
}

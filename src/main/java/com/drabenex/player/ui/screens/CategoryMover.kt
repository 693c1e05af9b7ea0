/*
 * Swaps a category id with the one at idx + dir, then saves the whole id list through Library
 * under favKind.
 */
package com.drabenex.player.ui.screens

import com.drabenex.player.data.Category
import com.drabenex.player.data.Library

// Moves a category by the given offset in the saved order.
internal class CategoryMover(
    private val allCategories: List<Category>,
    private val favKind: String,
) : (String, Int) -> Unit {
    override fun invoke(cid: String, dir: Int) {
        val order = allCategories.map { it.id }.toMutableList()
        val idx = order.indexOf(cid)
        val target = idx + dir
        // Unknown ids and moves past either end do nothing: for example, idx 0 with dir -1 gives
        // target -1.
        if (idx >= 0 && target in order.indices) {
            order[idx] = order[target].also { order[target] = order[idx] }
            Library.setCategoryOrder(favKind, order)
        }
    }
}

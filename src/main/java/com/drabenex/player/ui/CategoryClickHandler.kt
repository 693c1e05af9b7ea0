/*
 * Selects one category by passing its id, the select and move callbacks and the picked state to
 * selectCategory. Both class id branches make the same call.
 */
package com.drabenex.player.ui

import androidx.compose.runtime.MutableState
import com.drabenex.player.data.Category

// The class id tells the call sites apart; every one of them selects the category.
internal class CategoryClickHandler(
    private val category: Category,
    private val onSelect: (String) -> Unit,
    private val onMove: ((String, Int) -> Unit)?,
    private val picked: MutableState<String?>,
    private val classId: Int,
) : () -> Unit {
    override operator fun invoke() {
        when (classId) {
            0 -> selectCategory(onSelect, onMove, picked, category.id)
            else -> selectCategory(onSelect, onMove, picked, category.id)
        }
    }
}

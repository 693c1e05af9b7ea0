/*
 * Moves one category by a step through moveCategory. It hands over the move callback, the category
 * list, the coroutine scope, the list state and this category's id. Every class id runs the same
 * call with the same arguments.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.lazy.LazyListState
import com.drabenex.player.data.Category
import kotlinx.coroutines.CoroutineScope

// The class id tells the call sites apart; every one of them moves the category.
internal class CategoryMoveHandler(
    private val category: Category,
    private val onMove: ((String, Int) -> Unit)?,
    private val categories: List<Category>,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
    private val classId: Int,
) : (Any?) -> Unit {
    /**
     * The step must be a Number, because null or any other type makes the cast throw. A fractional
     * step is truncated toward zero, so 1.7 moves by 1.
     */
    override operator fun invoke(step: Any?) {
        when (classId) {
            0 -> moveCategory(
                onMove,
                categories,
                scope,
                listState,
                category.id,
                (step as Number).toInt(),
            )
            1 -> moveCategory(
                onMove,
                categories,
                scope,
                listState,
                category.id,
                (step as Number).toInt(),
            )
            2 -> moveCategory(
                onMove,
                categories,
                scope,
                listState,
                category.id,
                (step as Number).toInt(),
            )
            else -> moveCategory(
                onMove,
                categories,
                scope,
                listState,
                category.id,
                (step as Number).toInt(),
            )
        }
    }
}

/*
 * Wraps a suspending scroll of the category list as a callable object.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.lazy.LazyListState

/** Scrolls the list so that row [i] shows with up to two rows above it. */
internal class CategoryLayoutMove(private val listState: LazyListState, private val i: Int) {
    suspend operator fun invoke() {
        // Row 1 clamps to 0; row 5 scrolls to 3.
        listState.animateScrollToItem(maxOf(0, i - 2))
    }
}

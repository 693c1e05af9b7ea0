/*
 * Scrolls a lazy list, with animation, to the item after the given index.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.lazy.LazyListState

internal suspend fun scrollToNextItem(listState: LazyListState, index: Int) {
    listState.animateScrollToItem(index + 1)
}

/*
 * Animates the list to the item three before the target, clamped to 0, so index 2 scrolls to 0.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.lazy.LazyListState

private suspend fun moveChannel(listState: LazyListState, index: Int) {
    listState.animateScrollToItem((index - 3).coerceAtLeast(0))
}

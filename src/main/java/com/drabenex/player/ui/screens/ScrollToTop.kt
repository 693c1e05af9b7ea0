/*
 * Animates the given list back to its first item and suspends until it finishes.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.lazy.LazyListState

internal suspend fun scrollToTop(listState: LazyListState) {
    listState.animateScrollToItem(0)
}

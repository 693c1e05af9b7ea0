/*
 * Scrolls the given list state to an index, silently ignoring any failure from the scroll.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.lazy.LazyListState

/** Σκρολάρει στο τρέχον πρόγραμμα· τυχόν σφάλμα αγνοείται. */
private suspend fun scrollToNowItem(state: LazyListState, index: Int) {
    runCatching { state.scrollToItem(index) }
}

/*
 * Publishes the 30 most recently updated series into a produceState, or
 * null when base is null.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ProduceStateScope<List<com.drabenex.player.data.Series>?>.newSeriesProducer(
    base: List<com.drabenex.player.data.Series>?,
) {
    // Sorts + caps the full series playlist. Move off the main thread.
    value =
        base?.let {
            withContext(Dispatchers.Default) {
                // The sort is stable, so items sharing a date keep their playlist order.
                it.sortedByDescending { s -> s.lastModified }.take(30)
            }
        }
}

/*
 * Publishes up to 30 items of any Categorized type, newest date first, into a produceState, or
 * null when base is null.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun <T : com.drabenex.player.data.Categorized> ProduceStateScope<List<T>?>.newSeriesProducer(
    base: List<T>?,
) {
    // Sorts + caps the full series playlist. Move off the main thread.
    value =
        base?.let {
            withContext(Dispatchers.Default) {
                // The sort is stable, so items sharing a date keep their playlist order.
                it.sortedByDescending { s -> s.date }.take(30)
            }
        }
}

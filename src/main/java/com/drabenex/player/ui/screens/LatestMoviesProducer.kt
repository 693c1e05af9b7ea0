/*
 * Publishes the 30 most recent movies into a produceState, or null when base is null.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.ProduceStateScope
import com.drabenex.player.data.Movie
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ProduceStateScope<List<Movie>?>.latestMoviesProducer(base: List<Movie>?) {
    // Sorts + caps the full movie playlist. Move off the main thread.
    value =
        base?.let {
            withContext(Dispatchers.Default) {
                // Newest date first; take(30) returns every movie when fewer than 30 exist.
                it.sortedByDescending { m -> m.added }.take(30)
            }
        }
}

/*
 * Publishes the 30 highest-rated movies into a produceState, or null when base is null.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.ProduceStateScope
import com.drabenex.player.data.Movie
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ProduceStateScope<List<Movie>?>.topMoviesProducer(base: List<Movie>?) {
    // Filters + sorts + caps the full movie playlist. Move off the main thread.
    value =
        base?.let {
            withContext(Dispatchers.Default) {
                // Ratings of zero or below are dropped first, so a fully unrated playlist gives an
                // empty list rather than null.
                it.filter { m -> m.rating > 0 }.sortedByDescending { m -> m.rating }.take(30)
            }
        }
}

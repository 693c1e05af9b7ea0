/*
 * Publishes the hero movie list into a produceState by flattening recommendation rails and passing
 * them with the base list to heroMoviesSelection.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.ProduceStateScope
import com.drabenex.player.data.Movie
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ProduceStateScope<List<Movie>?>.heroMoviesProducer(
    base: List<Movie>?,
    recs: Recommendations?,
) {
    // A null base returns without assigning, so the state keeps its current value.
    if (base == null) return
    // Flatten the recommended movie rails, in rail order, into a single list.
    val orderedTop: List<Movie> =
        buildList {
            // Null recs or rails leave the list empty; rail keys are ignored.
            recs?.movieRails?.forEach { (_, movies) -> addAll(movies) }
        }
    // The selection runs off the main thread.
    value =
        withContext(Dispatchers.Default) {
            heroMoviesSelection(base, orderedTop)
        }
}

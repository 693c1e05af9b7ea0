/*
 * Fills a produceState holder with movies related to the given one: the whole catalogue is fetched
 * once, filtered by similarMoviesFor, and the result replaces the state value in one assignment.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.ProduceStateScope
import com.drabenex.player.data.Movie
import com.drabenex.player.data.XtreamApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads the movie catalogue (empty on failure) and picks the ones similar to [movie].
suspend fun ProduceStateScope<List<Movie>>.loadSimilarMovies(api: XtreamApi, movie: Movie) {
    val all = runCatching { api.movies() }.getOrDefault(emptyList())
    // The matching runs off the main dispatcher.
    value = withContext(Dispatchers.Default) { similarMoviesFor(all, movie) }
}

/*
 * Picks related movies for detail screens, ranking them by rating, and fills a produceState holder
 * with them.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.ProduceStateScope
import com.drabenex.player.data.Movie
import com.drabenex.player.data.XtreamApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Other movies that share a category with the given one, at most 20
fun similarMovies(all: List<Movie>, movie: Movie): List<Movie> {
    // Ties in rating keep their order from `all`.
    return all.filter { other -> other.id != movie.id && other.categoryIds.any { id -> movie.inCategory(id) } }
        .sortedByDescending { it.rating }
        .take(20)
}

// Loads the movie catalogue (empty on failure) and picks the ones similar to [movie].
suspend fun ProduceStateScope<List<Movie>>.loadSimilarMovies(api: XtreamApi, movie: Movie) {
    val all = runCatching { api.movies() }.getOrDefault(emptyList())
    // The matching runs off the main dispatcher.
    value = withContext(Dispatchers.Default) { similarMovies(all, movie) }
}

/*
 * Picks related movies for detail screens, ranking them by rating.
 */
package com.drabenex.player.ui.screens

import com.drabenex.player.data.Movie

// Other movies that share a category with the given one, at most 20
fun similarMovies(all: List<Movie>, movie: Movie): List<Movie> {
    // Ties in rating keep their order from `all`.
    return all.filter { other -> other.id != movie.id && other.categoryIds.any { id -> movie.inCategory(id) } }
        .sortedByDescending { it.rating }
        .take(20)
}

/*
 * Fetches movies into Compose state and never surfaces an error.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.MutableState
import com.drabenex.player.data.Movie
import com.drabenex.player.data.XtreamApi

/** Falls back to an empty list when the request fails. */
internal suspend fun loadMovies(api: XtreamApi, allMovies: MutableState<List<Movie>?>) {
    // Failure stores an empty list instead of leaving the previous value.
    runCatching { api.movies() }
        .onSuccess { allMovies.value = it }
        .onFailure { allMovies.value = emptyList() }
}

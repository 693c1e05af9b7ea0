/*
 * Fetches the movie's details by its id on the caller's coroutine and writes them into a Compose
 * state, so readers of that state recompose.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.MutableState
import com.drabenex.player.data.Movie
import com.drabenex.player.data.MovieInfo
import com.drabenex.player.data.XtreamApi

// Loads the movie's details into the state; any failure leaves it null.
suspend fun loadMovieInfo(api: XtreamApi, movie: Movie, state: MutableState<MovieInfo?>) {
    state.value = runCatching { api.movieInfo(movie.id) }.getOrNull()
}

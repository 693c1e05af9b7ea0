/*
 * Starts the channel, movie and series loads as three sibling coroutines in the caller's scope, so
 * this function returns at once.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.MutableState
import com.drabenex.player.data.Channel
import com.drabenex.player.data.Movie
import com.drabenex.player.data.Series
import com.drabenex.player.data.XtreamApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** launch the three independent, non-blocking home-data fetches in parallel */
internal fun CoroutineScope.loadHomeData(
    api: XtreamApi,
    allChannels: MutableState<List<Channel>?>,
    error: MutableState<Throwable?>,
    allMovies: MutableState<List<Movie>?>,
    allSeries: MutableState<List<Series>?>,
) {
    // Only the channel load reports errors, and each load writes only its own state.
    launch { loadChannels(api, allChannels, error) }
    launch { loadMovies(api, allMovies) }
    launch { loadSeries(api, allSeries) }
}

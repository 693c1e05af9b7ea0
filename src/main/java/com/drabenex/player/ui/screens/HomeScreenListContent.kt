/*
 * Lays out the home screen as one full-size LazyColumn whose items all come from a single
 * homeHeroMovies call, which receives every hero, rail, error and reload input plus navigation and
 * the API. The screen's LazyListState is given both to the column and to that call, so both work
 * with the same scroll position.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.drabenex.player.Nav
import com.drabenex.player.data.Channel
import com.drabenex.player.data.Episode
import com.drabenex.player.data.Movie
import com.drabenex.player.data.Series
import com.drabenex.player.data.XtreamApi
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun HomeScreenListContent(
    version: Int,
    listState: LazyListState,
    heroMovies: State<List<Movie>>,
    topMovies: State<List<Movie>>,
    newSeries: State<List<Series>>,
    latestMovies: State<List<Movie>>,
    error: MutableState<String?>,
    reload: MutableIntState,
    nav: Nav,
    api: XtreamApi,
    recommendations: Recommendations,
    continueList: List<Movie>,
    newEpSeries: List<Pair<Series, Episode>>,
    watchlist: List<Series>,
    favChannels: List<Channel>,
    channels: List<Channel>,
    serverRails: List<Pair<String, List<Movie>>>,
    listScope: CoroutineScope
) {
    // The 32dp bottom padding leaves empty space below the last item when the list is scrolled to
    // its end.
    LazyColumn(
        Modifier.fillMaxSize(),
        state = listState,
        contentPadding = PaddingValues(bottom = 32.dp)
    ) {
        // Several arguments change name here: version becomes settingsVersion, continueList
        // becomes continueMovies, watchlist becomes seriesWatchlist and serverRails becomes
        // runtimeServerCategoryRails; the State, MutableState and MutableIntState holders are
        // passed as holders, not values, so this composable never reads them itself.
        homeHeroMovies(
            heroMovies = heroMovies,
            topMovies = topMovies,
            newSeries = newSeries,
            latestMovies = latestMovies,
            listState = listState,
            nav = nav,
            api = api,
            scope = listScope,
            settingsVersion = version,
            recommendations = recommendations,
            continueMovies = continueList,
            newEpSeries = newEpSeries,
            seriesWatchlist = watchlist,
            favChannels = favChannels,
            channels = channels,
            error = error,
            reload = reload,
            runtimeServerCategoryRails = serverRails
        )
    }
}

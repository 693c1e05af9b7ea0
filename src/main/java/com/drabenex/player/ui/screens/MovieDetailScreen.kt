/*
 * A movie's detail screen over the tabs: info and play / resume / from start
 * (MovieDetailItemContent), trailer, favourite, watchlist and category lock, then similar movies.
 * MovieDetailBody lays it out; movieDetailItems fills its list.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.drabenex.player.LocalNav
import com.drabenex.player.Nav
import com.drabenex.player.data.Library
import com.drabenex.player.data.Movie
import com.drabenex.player.data.MovieInfo
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.ActionRow
import com.drabenex.player.ui.LockButton
import com.drabenex.player.ui.PinGate
import com.drabenex.player.ui.screenPad

/**
 * Loads the movie's info and similar titles per movie id, reads its saved playback progress and
 * hands everything to MovieDetailBody, with focus sent to the play action on entry.
 */
@Composable
fun MovieDetailScreen(api: XtreamApi, movie: Movie, onClose: () -> Unit) {
    val nav = LocalNav.current
    // Keyed on movie.id, so opening another movie starts from null instead of showing the previous
    // movie's info until the load ends.
    val info = remember(movie.id) { mutableStateOf<MovieInfo?>(null) }
    LaunchedEffect(movie.id) { loadMovieInfo(api, movie, info) }
    // Starts empty and restarts for each movie; the similar rail stays hidden until a non-empty
    // list arrives.
    val similar = produceState(emptyList<Movie>(), movie.id) { loadSimilarMovies(api, movie) }
    // Also keyed on Library.version, so progress stored after playback updates the resume choice.
    // It is looked up under the key of api.play(movie).
    val progress = remember(movie.id, Library.version) { Library.progress(api.play(movie).key) }
    val playFocus = remember { FocusRequester() }
    LaunchedEffect(movie.id) { requestPlayFocus(playFocus) }
    Box(Modifier.fillMaxSize().background(Color.Black)) {
        MovieDetailBody(onClose, movie, progress, api, nav, info, similar, playFocus)
    }
}

/** The detail list: back, the info block, the secondary actions and the similar rail. */
internal fun LazyListScope.movieDetailItems(
    tv: Boolean,
    onBack: () -> Unit,
    short: Boolean,
    movie: Movie,
    similar: State<List<Movie>>,
    progress: Library.Progress?,
    api: XtreamApi,
    nav: Nav,
    playFocus: FocusRequester,
    info: MutableState<MovieInfo?>,
) {
    item { BackButton(onBack) }
    item { MovieDetailItemContent(short, tv, movie, info, progress, api, nav, playFocus)(this) }
    item {
        ActionRow(Modifier.padding(horizontal = screenPad, vertical = 14.dp)) {
            TrailerButton(info.value?.trailer, movie.name)
            FavoriteButton("vod", movie.id)
            WatchlistButton("vod", movie.id)
            // The button shows locked when the movie's category is in the vod locked set. The
            // change itself runs only inside the action passed to PinGate.require.
            LockButton(Library.version.let { movie.categoryId in Library.lockedCategories("vod") }) {
                PinGate.require { DetailScreensSyntheticLambda0(1, "vod", movie.categoryId)() }
            }
        }
    }
    if (similar.value.isNotEmpty()) item { SimilarRailItem(similar, nav, 0)(this) }
}

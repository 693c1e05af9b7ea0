/*
 * The Home tab: loads channels, movies and series (loadHomeData), derives the hero list, the
 * top / latest / new-series rails, the recommendations and the server rails, and lays them out
 * through HomeScreenLazyContent. Also holds the hero carousel and the small rail composables that
 * content calls.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.drabenex.player.LocalNav
import com.drabenex.player.Nav
import com.drabenex.player.R
import com.drabenex.player.data.Channel
import com.drabenex.player.data.Library
import com.drabenex.player.data.Movie
import com.drabenex.player.data.MovieInfo
import com.drabenex.player.data.Series
import com.drabenex.player.data.Session
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.GhostButton
import com.drabenex.player.ui.LoadErrorBox
import com.drabenex.player.ui.LocalTvLayout
import com.drabenex.player.ui.MediaCard
import com.drabenex.player.ui.Rail
import com.drabenex.player.ui.Red
import com.drabenex.player.ui.RedButton
import com.drabenex.player.ui.Surface2
import com.drabenex.player.ui.TextDim
import com.drabenex.player.ui.WideCard
import com.drabenex.player.ui.isPhone
import com.drabenex.player.ui.screenPad
import kotlinx.coroutines.coroutineScope

/** The Home tab. */
@Composable
fun HomeScreen(api: XtreamApi) {
    // Read once per composition; the nav actions below (play, openMovie) go through it.
    val nav = LocalNav.current
    // These three lists are keyed on api, so switching account starts again from null instead of
    // showing the old account's catalogue. loadHomeData fills them together with error.
    val channels = remember(api) { mutableStateOf<List<Channel>?>(null) }
    val movies = remember(api) { mutableStateOf<List<Movie>?>(null) }
    val series = remember(api) { mutableStateOf<List<Series>?>(null) }
    // Unlike the catalogue lists, error and retry are not keyed on api and survive a change of
    // account.
    val error = remember { mutableStateOf<Throwable?>(null) }
    // Retry counter: bumping it changes a key of the load effect below, which cancels any running
    // load and starts a new one.
    val retry = remember { mutableIntStateOf(0) }
    // One change key made of two counters. Bumping either one changes the sum; for example, 3 + 2
    // = 5 becomes 6. It keys the library lists below and is also passed into the lazy content.
    val version = Library.version + Session.dataVersion
    // The load restarts when api changes, when retry is bumped or when Session.dataVersion
    // changes. The previous run is cancelled first.
    LaunchedEffect(api, retry.intValue, Session.dataVersion) { loadHomeData(api, channels, error, movies, series) }
    // Each derived rail starts at null. Its producer runs again whenever movies.value is replaced
    // by a new list, and the previous producer coroutine is cancelled.
    val top = produceState<List<Movie>?>(null, movies.value) { topMoviesProducer(movies.value) }
    val latest = produceState<List<Movie>?>(null, movies.value) { latestMoviesProducer(movies.value) }
    val newSeries = produceState<List<Series>?>(null, series.value) { newSeriesProducer(series.value) }
    // Recommendations and server rails are computed from whichever of the three catalogue lists
    // have arrived, including nulls while loading.
    val recs = rememberRecommendations(api, movies.value, series.value, channels.value)
    val rails = rememberServerRails(api, movies.value, series.value, channels.value)
    // The hero list is keyed on both the movies and recs, so it is picked again when
    // recommendations arrive after the catalogue.
    val heroList = produceState<List<Movie>?>(null, movies.value, recs) { heroMoviesProducer(movies.value, recs) }
    // Turns a still-null hero list into an empty one, so the carousel always gets a list; Hero
    // draws its placeholder box when the list is empty.
    val hero = remember { derivedStateOf { heroList.value.orEmpty() } }
    // Library lists, re-read when the library or the catalogue changes.
    val lists = remember(version, channels.value, movies.value, series.value) {
        // Series are indexed by id once, so each new-episode or watchlist id costs a single
        // lookup; mapNotNull drops ids missing from the catalogue.
        val byId = series.value.orEmpty().associateBy { it.id }
        val newEp = Library.ids(Library.k("newEp")).mapNotNull { byId[it] }
        // Watchlist movies keep catalogue order because the catalogue is filtered, while watchlist
        // series keep the library's order because the ids are mapped. Movies come before series.
        val watch = Library.watchlist("vod").let { ids -> movies.value.orEmpty().filter { it.id in ids } } +
            Library.watchlist("series").mapNotNull { byId[it] }
        // favs stays null while channels are still loading, whereas the other three entries become
        // empty lists.
        val favs = Library.favorites("live").let { ids -> channels.value?.filter { it.id in ids } }
        // The positions matter: index 0 is continue watching, 1 is new episodes, 2 is the
        // watchlist and 3 is favourites. The casts at the call below read them by these indices.
        listOf(Library.continueWatching(), newEp, watch, favs)
    }
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    // The casts below cannot be checked at run time because of generic erasure; a wrong element
    // type would only fail where an element is used.
    @Suppress("UNCHECKED_CAST")
    val content = HomeScreenLazyContent(
        recs, lists[0] as List<Any?>, lists[1] as List<Any?>, lists[2] as List<Any?>, lists[3] as List<Channel>?,
        channels.value, rails, api, nav, listState, scope, hero, version, top, newSeries, latest, error, retry,
    )
    // The rails are emitted by the LazyListScope block that HomeScreenLazyContent builds.
    // listState is shared with it so it can scroll the column.
    LazyColumn(Modifier.fillMaxSize(), state = listState, contentPadding = PaddingValues(bottom = 32.dp), content = content)
}

/** Picks the hero movies from the catalogue and the recommended ones (HomeScreenHeroMoviesPicker). */
internal suspend fun heroMoviesSelection(base: List<Movie>, similar: List<Movie>): List<Movie> =
    coroutineScope { HomeScreenHeroMoviesPicker(base, similar)(this) }

/** Steps the hero [index] by [step] slides, wrapping round. */
internal fun slide(movies: List<Movie>, index: MutableIntState, step: Int) {
    // mod, unlike %, stays within 0 until size for negative steps: index 0, step -1, size 5 gives
    // 4. An empty list is skipped, because mod(0) would throw.
    if (movies.isNotEmpty()) index.intValue = (index.intValue + step).mod(movies.size)
}

/** The hero carousel: backdrop, title, Play / More info, and the slide dots. */
@Composable
fun Hero(api: XtreamApi, movies: List<Movie>) {
    // No movies: a surface box of the same height stands in. It returns before any state or effect
    // is set up.
    if (movies.isEmpty()) {
        Box(Modifier.fillMaxWidth().height(if (isPhone()) 220.dp else 320.dp).background(Surface2))
        return
    }
    val nav = LocalNav.current
    val context = LocalContext.current
    // Keyed on movies, so a new hero list starts again at slide 0 and drops the details fetched
    // for the old one.
    val index = remember(movies) { mutableIntStateOf(0) }
    // Movie id to fetched details; heroPreload fills it, and a null value means no details.
    val infos = remember(movies) { mutableStateMapOf<String, MovieInfo?>() }
    // The two focus flags are keys of the auto-advance effect; a change restarts it with the new
    // values.
    val buttonsFocused = remember { mutableStateOf(false) }
    val dotsFocused = remember { mutableStateOf(false) }
    val playFocus = remember { FocusRequester() }
    val tv = LocalTvLayout.current
    LaunchedEffect(movies, buttonsFocused.value, dotsFocused.value) { heroAutoAdvance(movies, buttonsFocused, dotsFocused, index) }
    // Runs again on every slide change, so details are fetched around the current index as the
    // carousel moves.
    LaunchedEffect(movies, index.intValue) { heroPreload(movies, infos, index, api, context) }
    // Unit key: the focus request runs once each time the carousel enters composition.
    LaunchedEffect(Unit) { heroFocusRequest(tv, playFocus) }
    // coerceIn keeps the read inside the list even if index holds a value beyond the last slide.
    val movie = movies[index.intValue.coerceIn(0, movies.lastIndex)]
    // pointerInput is keyed on movies, so the swipe handler restarts with the current list; 50f is
    // handed to heroSwipe unchanged.
    Box(
        Modifier.fillMaxWidth().height(if (isPhone()) 220.dp else 320.dp).background(Surface2)
            .pointerInput(movies) { heroSwipe(this, 50f, movies, index) },
    ) {
        // Shows the fetched backdrop once it is in infos, and the poster until then or when no
        // details came back.
        AsyncImage(infos[movie.id]?.backdrop ?: movie.poster, movie.name, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        // The dark-to-clear gradient from the left sits between the image and the text column,
        // keeping the white title readable.
        Box(Modifier.fillMaxSize().background(Brush.horizontalGradient(listOf(Color.Black.copy(alpha = 0.85f), Color.Transparent))))
        Column(Modifier.align(Alignment.BottomStart).padding(start = screenPad, bottom = 16.dp).fillMaxWidth(0.6f)) {
            Text(movie.name, color = Color.White, fontSize = if (isPhone()) 20.sp else 28.sp, fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis)
            // Null parts are dropped by listOfNotNull, and the rating appears only above 0, with
            // one decimal (7.46 gives "★ 7.5"). format uses the default locale, so some locales
            // print a decimal comma.
            Text(listOfNotNull(movie.year, movie.genre, "★ %.1f".format(movie.rating).takeIf { movie.rating > 0 }).joinToString("  ·  "), color = TextDim, fontSize = 13.sp)
            Spacer(Modifier.height(10.dp))
            // hasFocus is also true when a child has focus, so focusing either button sets
            // buttonsFocused.
            Row(Modifier.onFocusChanged { buttonsFocused.value = it.hasFocus }, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                RedButton(stringResource(R.string.det_play), { nav.play(listOf(api.play(movie))) }, Modifier.focusRequester(playFocus), Icons.Filled.PlayArrow)
                GhostButton(stringResource(R.string.home_more_info), { nav.openMovie(movie) }, icon = Icons.Filled.Info)
            }
            Spacer(Modifier.height(10.dp))
            Row(Modifier.onFocusChanged { dotsFocused.value = it.hasFocus }, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // The current slide's dot is larger (10 dp) and red; the others are 7 dp and dim.
                movies.indices.forEach { i ->
                    Box(Modifier.size(if (i == index.intValue) 10.dp else 7.dp).background(if (i == index.intValue) Red else TextDim, CircleShape))
                }
            }
        }
    }
}

/** Continue watching: saved progress, then next episodes, as wide cards. */
@Composable
internal fun WideCardRow(title: String, items: List<Any?>, nav: Nav, backdrop: List<NextEpisode>, api: XtreamApi) {
    Rail(title) {
        // Only Progress entries are drawn here; any other type in items is skipped. A duration of
        // 0 gives null instead of a NaN or infinite fraction; position 30000 of 120000 gives 0.25.
        items(items.filterIsInstance<Library.Progress>()) { p ->
            WideCard(p.playable.title, p.playable.subtitle, p.playable.image, { nav.play(listOf(p.playable)) },
                progress = if (p.duration > 0) p.position.toFloat() / p.duration else null)
        }
        // Next-episode cards follow all progress cards, whatever their order in the library.
        items(backdrop) { n ->
            val ep = n.episodes.getOrNull(n.index)
            // getOrNull turns an out-of-range index into a null episode: the card then has no
            // subtitle and falls back to the series cover.
            WideCard(n.series.name, ep?.title, ep?.image ?: n.series.cover, { HomeScreenPlayEpisodes(nav, n, api) })
        }
    }
}

/** A rail of movie and series posters, each opening its detail screen. */
@Composable
internal fun PosterRow(title: String, items: List<Any?>, nav: Nav = LocalNav.current) {
    Rail(title) {
        // Movies are laid out before series whatever their order in items. remember(nav, m) keeps
        // the same click action across recompositions of each card.
        items(items.filterIsInstance<Movie>()) { m -> MediaCard(m, onClick = remember(nav, m) { OpenMovieAction(nav, m, 0) }) }
        items(items.filterIsInstance<Series>()) { sr -> MediaCard(sr, onClick = remember(nav, sr) { OpenSeriesAction(nav, sr, 0) }) }
    }
}

/** Grey placeholder rails while the catalogue loads. */
@Composable
internal fun ShimmerPlaceholders() {
    // Two fake rails, each a 160 dp title bar over six 140×210 dp poster boxes, spaced like the
    // real rows.
    Column(Modifier.padding(horizontal = screenPad, vertical = 12.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        repeat(2) {
            Box(Modifier.width(160.dp).height(16.dp).background(Surface2, RoundedCornerShape(4.dp)))
            Row(horizontalArrangement = Arrangement.spacedBy(14.dp)) {
                repeat(6) { Box(Modifier.width(140.dp).height(210.dp).background(Surface2, RoundedCornerShape(8.dp))) }
            }
        }
    }
}

/** A failed load with its Retry button. */
@Composable
internal fun ErrorState(error: Throwable, onRetry: () -> Unit) = LoadErrorBox(error, onRetry, Modifier.fillMaxWidth())

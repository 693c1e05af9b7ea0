/*
 * Builds the home screen's lazy list as a callable object. Each call adds keyed rows in a fixed
 * order, hero first and loading or error rows last, and skips optional rows whose data is empty.
 * Recommendation rows come in two passes, around the live channels and server rails.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.drabenex.player.data.Channel
import com.drabenex.player.data.Movie
import androidx.compose.runtime.State
import com.drabenex.player.Nav
import com.drabenex.player.data.XtreamApi
import kotlinx.coroutines.CoroutineScope

internal class HomeScreenLazyContent(
    private val recommendations: Recommendations?,
    private val continueWatching: List<Any?>,
    private val newEpisodes: List<Any?>,
    private val watchlist: List<Any?>,
    private val favorites: List<Channel>?,
    private val nowPlaying: List<Channel>?,
    private val rails: List<ResolvedRail>,
    private val api: XtreamApi,
    private val nav: Nav,
    private val listState: LazyListState,
    private val scope: CoroutineScope,
    private val heroState: State<List<Movie>>,
    private val version: Int,
    private val topState: State<List<Any?>?>,
    private val seriesState: State<List<Any?>?>,
    private val latestState: State<List<Any?>?>,
    private val errorState: MutableState<Throwable?>,
    private val retryCount: MutableIntState,
) : (LazyListScope) -> Unit {
    override fun invoke(content: LazyListScope) {
        with(content) {
            // Stable keys let Compose keep each row's state when optional rows appear or vanish.
            item(key = "hero") { HomeScreenHeroItem(listState, scope, api, heroState, nav, version) }
            val cw = continueWatching
            val rn = recommendations?.nextEpisodes.orEmpty()
            // The row shows if either list has entries, so an empty cw with two next episodes
            // still shows it.
            if (cw.isNotEmpty() || rn.isNotEmpty()) {
                item(key = "continue") { WideCardRow("Continue watching", cw, nav, backdrop = rn, api = api) }
            }
            if (newEpisodes.isNotEmpty()) {
                item(key = "new_episodes") { PosterRow("New episodes from your shows", newEpisodes, nav) }
            }
            if (watchlist.isNotEmpty()) {
                item(key = "watchlist") { PosterRow("Your watchlist", watchlist) }
            }
            favorites?.takeIf { it.isNotEmpty() }?.let { favs ->
                item(key = "fav") { HomeScreenRailItem(favs, api, nav) }
            }
            // The two recommendationItems calls pass different flags, which splits the
            // recommendation rows between this spot and the spot after the server rails.
            recommendations?.let { recommendationItems(it, api, nav, false, false, true, false) }
            // A non-null empty list still yields this row, while null shows the shimmer below
            // unless an error is set.
            if (nowPlaying != null) {
                item(key = "now") { HomeScreenOnTvNowRailItem(nowPlaying, api, nav) }
            }
            serverRailItems(rails, api, nav)
            recommendations?.let { recs ->
                val skipSimilar = rails.any { it.key == "because_you_watched" }
                recommendationItems(recs, api, nav, skipSimilar, false, false, true)
            }
            topState.value?.takeIf { it.isNotEmpty() }?.let { top ->
                item(key = "top") { PosterRow("Top rated movies", top, nav) }
            }
            seriesState.value?.takeIf { it.isNotEmpty() }?.let { series ->
                item(key = "series") { PosterRow("Popular series", series, nav) }
            }
            latestState.value?.takeIf { it.isNotEmpty() }?.let { latest ->
                item(key = "latest") { PosterRow("Latest movies", latest, nav) }
            }
            // An error hides the shimmer, so the two rows never show together.
            if (nowPlaying == null && errorState.value == null) {
                item { ShimmerPlaceholders() }
            }
            errorState.value?.let { err ->
                item { ErrorState(err, onRetry = { errorState.value = null; retryCount.intValue++ }) }
            }
        }
    }
}

/*
 * Builds personal home-screen rails from watch history and renders them into a lazy list.
 * recommend first drops history in PIN-locked categories, then derives next-episode suggestions,
 * because-you-watched movie and series rails and a favourite-channel rail, weighting events by how
 * recent they are. rememberRecommendations reruns recommend off the main thread whenever the API
 * or a catalog list changes. recommendationItems turns the result into rails according to the
 * caller's visibility flags. LOCAL_RAILS names the server rail keys that buildServerRails skips
 * because these local rails cover them.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.res.stringResource
import com.drabenex.player.Nav
import com.drabenex.player.R
import com.drabenex.player.data.Channel
import com.drabenex.player.data.Episode
import com.drabenex.player.data.Library
import com.drabenex.player.data.Movie
import com.drabenex.player.data.Series
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.ChannelCard
import com.drabenex.player.ui.MediaCard
import com.drabenex.player.ui.PinGate
import com.drabenex.player.ui.Rail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Recommendation rows: next episodes, because-you-watched movie and series rails, and channels. */
class Recommendations(
    val nextEpisodes: List<NextEpisode>,
    val movieRails: List<Pair<String, List<Movie>>>,
    val seriesRails: List<Pair<String, List<Series>>>,
    val channels: List<Channel>,
)

    // Server rails that are built locally instead.
    val LOCAL_RAILS = setOf("new_movies", "top_movies", "your_channels")

    private suspend fun recommend(api: XtreamApi, movies: List<Movie>, series: List<Series>, channels: List<Channel>): Recommendations {
        // PIN fence: recommendations are derived from watch history, so anything in a locked category must be removed here. Drop locked history first, then build on that.
        val locks = mapOf("live" to PinGate.lockedNow("live"), "vod" to PinGate.lockedNow("vod"), "series" to PinGate.lockedNow("series"))
        // Events with no category are kept. So are events whose kind is missing from locks,
        // because that lookup falls back to an empty set.
        val hist = Library.watchHistory().filter { h -> val cid = h.categoryId; cid == null || cid !in (locks[h.kind] ?: emptySet()) }
        // One timestamp is shared by every weight call, so all events are aged against the same
        // instant. 6.048E8 is the number of milliseconds in a week: an event counted 3 times one
        // week ago weighs 3 / (1 + 1) = 1.5, and the same event just now weighs 3.
        val now = System.currentTimeMillis()
        // Watch count, decayed by the event's age in weeks.
        fun weight(e: Library.WatchEvent): Double = e.count / ((now - e.time) / 6.048E8 + 1.0)
        // Next episodes: series whose watched episode was finished and whose next episode exists.
        val bySeriesId = series.associateBy { it.id }
        // Only events that carry both a season and an episode number qualify. At most six are
        // taken, which caps the seriesInfo requests made below.
        val finishedSeries = hist.filter { it.kind == "series" && it.finished && it.season != null && it.episode != null }.take(6)
        val next = ArrayList<NextEpisode>()
        for (f in finishedSeries) {
            val s = bySeriesId[f.id] ?: continue
            // A failing or null lookup skips this series rather than aborting the whole
            // computation.
            val info = runCatching { api.seriesInfo(f.id) }.getOrNull() ?: continue
            // The seasons are flattened in map order, so the entry after a season's last episode
            // is the first episode of the following season.
            val episodes = info.seasons.values.flatten()
            val idx = episodes.indexOfFirst { it.season == f.season && it.num == f.episode }
            val nxt = episodes.getOrNull(idx + 1)?.takeIf { idx >= 0 } ?: continue
            val seasonEps = info.seasons[nxt.season.toString()].orEmpty()
            // Skip if already started.
            if (Library.progress("ep:" + nxt.id) != null) continue
            // The next episode is passed as an index within its own season's list, not the
            // flattened one. coerceAtLeast holds that index at 0 when the episode is not found.
            next.add(NextEpisode(s, seasonEps, seasonEps.indexOf(nxt).coerceAtLeast(0)))
        }
        // Because you watched: same-category items for the two highest-weighted movie categories, and for the highest-weighted series category.
        val movieRails = hist.filter { it.kind == "vod" }.let { vod ->
            val watched = vod.map(Library.WatchEvent::id).toSet()
            // Categories are ranked by the summed decayed weight of their events, and the top two
            // are kept. Movies already in history are excluded, and the 20 most recently added
            // candidates are chosen.
            vod.filter { it.categoryId != null }.groupBy { it.categoryId!! }.entries.sortedByDescending { it.value.sumOf { e -> weight(e) } }.take(2).mapNotNull { (catId, watchedHere) ->
                val picks = movies.filter { it.inCategory(catId) && it.id !in watched }.sortedByDescending(Movie::added).take(20)
                // A rail needs at least four picks. It is labelled with the title of the latest
                // watched event in that category.
                if (picks.size >= 4) watchedHere.maxBy(Library.WatchEvent::time).title to picks else null
            }
        }
        // Uses the same ranking as the movie rails, but keeps only the single best series
        // category.
        val seriesRails = hist.filter { it.kind == "series" }.let { all ->
            val watched = all.map(Library.WatchEvent::id).toSet()
            all.filter { it.categoryId != null }.groupBy { it.categoryId!! }.entries.sortedByDescending { it.value.sumOf { e -> weight(e) } }.take(1).mapNotNull { (catId, watchedHere) ->
                val picks = series.filter { catId in it.categoryIds && it.id !in watched }.sortedByDescending(Series::lastModified).take(20)
                if (picks.size >= 4) watchedHere.maxBy(Library.WatchEvent::time).title to picks else null
            }
        }
        // A later channel with the same id replaces an earlier one.
        val chanById = channels.fold(mutableMapOf<String, Channel>()) { m, c -> m[c.id] = c; m }
        // History entries whose channel is no longer in the list are dropped. The rail is emptied
        // below unless at least two channels remain.
        val chans = hist.filter { it.kind == "live" }.sortedByDescending { weight(it) }.mapNotNull { chanById[it.id] }.take(15)
        return Recommendations(next, movieRails, seriesRails, chans.takeIf { it.size >= 2 } ?: emptyList())
    }

    @Composable
    fun rememberRecommendations(api: XtreamApi, movies: List<Movie>?, series: List<Series>?, channels: List<Channel>?): Recommendations? {
        // The state starts as null and the computation restarts whenever any key changes. Null
        // catalogs are treated as empty, so a first result can appear before the lists have
        // loaded.
        val recs by produceState<Recommendations?>(null, api, movies, series, channels) {
            value = withContext(Dispatchers.Default) {
                recommend(api, movies ?: emptyList(), series ?: emptyList(), channels ?: emptyList())
            }
        }
        return recs
    }

    /**
     * Each rail gets a fixed item key so the lazy list can track it across recompositions.
     * hideLocalRails suppresses only the because-watched rails. The order of the blocks below
     * fixes the on-screen order: next episodes, channels, movies, series.
     */
    fun LazyListScope.recommendationItems(
        recs: Recommendations, api: XtreamApi, nav: Nav,
        hideLocalRails: Boolean, showNextEpisodes: Boolean, showChannels: Boolean, showBecauseWatched: Boolean,
    ) {
        if (showNextEpisodes && recs.nextEpisodes.isNotEmpty()) {
            item(key = "rec_next") {
                Rail(stringResource(R.string.home_next_episode)) {
                    items(recs.nextEpisodes) { n ->
                        MediaCard(n.series, api.imageUrl(n.series.cover, 256), onClick = { HomeScreenPlayEpisodes(nav, n, api) })
                    }
                }
            }
        }
        if (showChannels && recs.channels.isNotEmpty()) {
            item(key = "rec_channels") {
                // The header is resolved once, so the same string labels the rail and is passed to
                // playback and to upNext.
                val header = stringResource(R.string.home_your_channels)
                Rail(header) {
                    items(recs.channels) { ch ->
                        ChannelCard(api, ch, HomeScreenChannelPlayAction(0, nav, recs.channels, api, ch, header))
                    }
                }
            }
        }
        if (showBecauseWatched && !hideLocalRails) {
            // Keys use the rail's position, so the keys follow the same content only while the
            // rail order stays stable.
            recs.movieRails.forEachIndexed { index, (because, picks) ->
                item(key = "rec_movies_$index") {
                    Rail(stringResource(R.string.home_because_watched, because)) {
                        items(picks) { m -> MediaCard(m, onClick = { nav.openMovie(m) }) }
                    }
                }
            }
        }
        if (showBecauseWatched && !hideLocalRails) {
            recs.seriesRails.forEachIndexed { index, (because, picks) ->
                item(key = "rec_series_$index") {
                    Rail(stringResource(R.string.home_more_series_like, because)) {
                        items(picks) { s -> MediaCard(s, onClick = { nav.openSeries(s) }) }
                    }
                }
            }
        }
    }

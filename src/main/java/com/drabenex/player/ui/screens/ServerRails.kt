/*
 * Turns rail definitions fetched from the server into rails of catalog items and renders them.
 * rememberServerRails waits until channels, movies and series are all loaded, and fetches the raw
 * rails only when api.isLara is true. It then hands them to buildServerRails on a background
 * dispatcher. serverRailItems emits one lazy-list item per resolved rail. Rails whose keys are in
 * LOCAL_RAILS are skipped because Recommendations builds them from local history.
 */
package com.drabenex.player.ui.screens

import android.content.res.Resources
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.platform.LocalContext
import com.drabenex.player.Nav
import com.drabenex.player.R
import com.drabenex.player.data.Channel
import com.drabenex.player.data.Movie
import com.drabenex.player.data.Series
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.ChannelCard
import com.drabenex.player.ui.MediaCard
import com.drabenex.player.ui.PinGate
import com.drabenex.player.ui.Rail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

    /**
     * Known keys get localized titles, and other keys keep the server's title. because_you_watched
     * picks the series or movie string by rail type and inserts the seed title, or an empty string
     * when the seed title is absent.
     */
    suspend fun buildServerRails(
        channels: List<Channel>, movies: List<Movie>, series: List<Series>, raw: List<XtreamApi.ServerRail>, res: Resources,
    ): List<ResolvedRail> {
        // These are id lookup maps. Ids in a rail that are not in the current catalog are silently
        // dropped, and the surviving items keep the server's order.
        val chanById = channels.associateBy { it.id }
        val movieById = movies.associateBy { it.id }
        val seriesById = series.associateBy { it.id }
        return raw
            .filter { it.key !in LOCAL_RAILS }
            .mapNotNull { rail ->
                val localized = when (rail.key) {
                    "top_picks_movie" -> res.getString(R.string.lara_rail_top_picks_movie)
                    "top_picks_series" -> res.getString(R.string.lara_rail_top_picks_series)
                    "new_episodes" -> res.getString(R.string.lara_rail_new_episodes)
                    "popular_live" -> res.getString(R.string.lara_rail_popular_live)
                    "popular_radio" -> res.getString(R.string.lara_rail_popular_radio)
                    "trending_movies" -> res.getString(R.string.lara_rail_trending_movies)
                    "trending_series" -> res.getString(R.string.lara_rail_trending_series)
                    "top_series" -> res.getString(R.string.lara_rail_top_series)
                    "because_you_watched" -> res.getString(
                        if (rail.type == "series") R.string.home_more_series_like else R.string.home_because_watched,
                        rail.seedTitle.orEmpty(),
                    )
                    else -> rail.title
                }
                // Only the list matching the rail's type is filled, so a rail of an unrecognized
                // type resolves to nothing and is dropped. For example, a movie rail listing ids
                // a, b, c and d, where only a and b exist in the catalog, resolves to two items
                // and is discarded.
                val railChannels = if (rail.type == "live" || rail.type == "radio") rail.ids.mapNotNull { chanById[it] } else emptyList()
                val railMovies = if (rail.type == "movie") rail.ids.mapNotNull { movieById[it] } else emptyList()
                val railSeries = if (rail.type == "series") rail.ids.mapNotNull { seriesById[it] } else emptyList()
                // Rails that resolve to fewer than three catalog items are dropped.
                if (railChannels.size + railMovies.size + railSeries.size < 3) null
                else ResolvedRail(rail.key, localized, railChannels, railMovies, railSeries)
            }
    }

    @Composable
    fun rememberServerRails(api: XtreamApi, movies: List<Movie>?, series: List<Series>?, channels: List<Channel>?): List<ResolvedRail> {
        val res = LocalContext.current.resources
        val rails by produceState(emptyList<ResolvedRail>(), api, movies, series, channels) {
            // Returning early leaves the empty initial value in place. The producer reruns when
            // the missing lists arrive, because they are keys.
            if (movies == null || series == null || channels == null) return@produceState
            // Any failure in the check or the fetch yields no server rails instead of propagating.
            // The fetch goes through api.cached under the key "rails".
            val raw = runCatching {
                if (api.isLara) api.cached("rails") { api.serverRails() } else emptyList()
            }.getOrDefault(emptyList())
            value = withContext(Dispatchers.Default) { buildServerRails(channels, movies, series, raw, res) }
        }
        return rails
    }

    fun LazyListScope.serverRailItems(railList: List<ResolvedRail>, api: XtreamApi, nav: Nav) {
        // Only the first non-empty list decides a rail's kind. Item keys are prefixed by that kind
        // and end with the server key, so rails of different kinds never share a key.
        railList.forEach { rail ->
            if (rail.channels.isNotEmpty()) {
                item(key = "rail_ch_${rail.key}") {
                    Rail(rail.title) {
                        // Card keys combine the item id with the rail key.
                        items(rail.channels, key = { "rail_ch_${it.id}_${rail.key}" }) { ch ->
                            ChannelCard(api, ch, HomeScreenChannelPlayAction(0, nav, rail.channels, api, ch, rail.title))
                        }
                    }
                }
            } else if (rail.movies.isNotEmpty()) {
                item(key = "rail_mv_${rail.key}") {
                    Rail(rail.title) {
                        // Movies in a PIN-locked category are still shown but disabled; channel
                        // cards have no such gate. Each click passes the rail title and the rail's
                        // list to upNext so that playback can continue through the rail.
                        items(rail.movies, key = { "rail_mv_${it.id}_${rail.key}" }) { m ->
                            MediaCard(m, api.imageUrl(m.poster, 256), enabled = m.categoryId !in PinGate.lockedNow("vod"), onClick = { nav.openMovie(m) })
                        }
                    }
                }
            } else if (rail.series.isNotEmpty()) {
                item(key = "rail_sr_${rail.key}") {
                    Rail(rail.title) {
                        // Series use the same lock check as movies, under the "series" kind.
                        items(rail.series, key = { "rail_sr_${it.id}_${rail.key}" }) { s ->
                            MediaCard(s, api.imageUrl(s.cover, 256), enabled = s.categoryId !in PinGate.lockedNow("series"), onClick = { nav.openSeries(s) })
                        }
                    }
                }
            }
        }
    }

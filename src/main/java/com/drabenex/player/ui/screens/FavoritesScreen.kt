/*
 * The Favourites tab: the watchlist (movies and series), favourite channels, programme reminders,
 * favourite movies and favourite series. Items in locked categories are left out.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.drabenex.player.LocalNav
import com.drabenex.player.R
import com.drabenex.player.data.Fmt
import com.drabenex.player.data.Library
import com.drabenex.player.data.Movie
import com.drabenex.player.data.Series
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.MediaCard
import com.drabenex.player.ui.MessageBox
import com.drabenex.player.ui.Rail
import com.drabenex.player.ui.ScreenTitle
import com.drabenex.player.ui.WideCard
import com.drabenex.player.ui.screenPad
import com.drabenex.player.ui.unlockedChannels

@Composable
fun FavoritesScreen(api: XtreamApi) {
    val nav = LocalNav.current
    // AllContent is kept per api, and its loader is started once for each api; while it is still
    // loading its lists are empty.
    val all = remember(api) { AllContent() }
    LaunchedEffect(api) { OtherScreensAllContentLoader(all, api)(this) }
    Library.version
    // Live and radio favourites are merged into one id set, matched only against unlocked
    // channels.
    val favLive = Library.favorites("live") + Library.favorites("radio")
    val live = unlockedChannels(all.channels)
    val channels = live.filter { it.id in favLive }
    // orEmpty covers movies and series not yet loaded; items in locked categories are removed
    // here, so they never reach the watchlist or favourite rails.
    val movies = unlockedMovies(all.movies.orEmpty())
    val series = unlockedSeries(all.series.orEmpty())
    // All watchlist movies come before all watchlist series, each in watchlist order; ids with no
    // unlocked, loaded item are dropped.
    val watchlist = Library.watchlist("vod").mapNotNull { id -> movies.find { it.id == id } } +
        Library.watchlist("series").mapNotNull { id -> series.find { it.id == id } }
    val reminders = Library.reminders()
    val favMovies = Library.favorites("vod").let { f -> movies.filter { it.id in f } }
    val favSeries = Library.favorites("series").let { f -> series.filter { it.id in f } }
    val titles = listOf(stringResource(R.string.scr_home_favorite_channels), stringResource(R.string.fav_movies), stringResource(R.string.fav_series))
    val wlTitle = stringResource(R.string.wl_rail)
    val remTitle = stringResource(R.string.fav_reminders)
    Column(Modifier.fillMaxSize().padding(top = 12.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        ScreenTitle(stringResource(R.string.core_tab_favorites), Modifier.padding(horizontal = screenPad))
        // The message shows when all five lists are empty, which also covers the time before
        // AllContent has loaded.
        if (watchlist.isEmpty() && channels.isEmpty() && reminders.isEmpty() && favMovies.isEmpty() && favSeries.isEmpty()) {
            MessageBox(stringResource(R.string.fav_empty), Modifier.fillMaxSize())
            return@Column
        }
        LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            if (watchlist.isNotEmpty()) item(key = "watchlist") {
                Rail(wlTitle) {
                    items(watchlist) { item ->
                        MediaCard(item) { if (item is Movie) nav.openMovie(item) else nav.openSeries(item as Series) }
                    }
                }
            }
            // contentRails is called twice with the other lists empty, putting the channel rail
            // before reminders and the movie and series rails after; both calls get the same
            // titles.
            contentRails(api, nav, channels, emptyList(), emptyList(), titles)
            if (reminders.isNotEmpty()) item {
                Rail(remTitle) {
                    items(reminders) { r ->
                        val ch = live.find { it.id == r.channelId }
                        // Plays a one-channel list built from api.play.
                        WideCard(r.title, "${r.channelName} \u00b7 ${Fmt.dayTime(r.start)}", ch?.logo, { ch?.let { nav.play(listOf(api.play(it))) } })
                    }
                }
            }
            contentRails(api, nav, emptyList(), favMovies, favSeries, titles)
        }
    }
}

/*
 * The Search tab: one query over channels, movies and series (OtherScreensSearchLambda: 2+
 * characters, locked categories left out) shown as rails, and the way into programme search.
 */
package com.drabenex.player.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.drabenex.player.LocalNav
import com.drabenex.player.Nav
import com.drabenex.player.R
import com.drabenex.player.data.Categorized
import com.drabenex.player.data.Channel
import com.drabenex.player.data.Movie
import com.drabenex.player.data.Series
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.ChannelCard
import com.drabenex.player.ui.GhostButton
import com.drabenex.player.ui.LoadingBox
import com.drabenex.player.ui.MessageBox
import com.drabenex.player.ui.PinGate
import com.drabenex.player.ui.ProgramSearchPanel
import com.drabenex.player.ui.Rail
import com.drabenex.player.ui.ScreenTitle
import com.drabenex.player.ui.SectionSearchField
import com.drabenex.player.ui.screenPad

private fun <T : Categorized> unlocked(list: List<T>, kind: String): List<T> =
    PinGate.lockedNow(kind).let { locked -> if (locked.isEmpty()) list else list.filterNot { it.anyCategoryIn(locked) } }

fun unlockedMovies(list: List<Movie>): List<Movie> = unlocked(list, "vod")

fun unlockedSeries(list: List<Series>): List<Series> = unlocked(list, "series")

/** Rails of channels (playing the rail from the one picked), movies and series under [titles]; empty ones are left out. */
internal fun LazyListScope.contentRails(api: XtreamApi, nav: Nav, channels: List<Channel>, movies: List<Movie>, series: List<Series>, titles: List<String>) {
    if (channels.isNotEmpty()) item {
        Rail(titles[0]) { items(channels, key = { it.id }) { ChannelCard(api, it) { nav.play(channels.map(api::play), channels.indexOf(it)) } } }
    }
    if (movies.isNotEmpty()) item { Rail(titles[1], RailItemsLambda(rememberUpdatedState(movies), nav, 0)) }
    if (series.isNotEmpty()) item { Rail(titles[2], RailItemsLambda(rememberUpdatedState(series), nav, 1)) }
}

@Composable
fun SearchScreen(api: XtreamApi) {
    val nav = LocalNav.current
    val all = remember(api) { AllContent() }
    LaunchedEffect(api) { OtherScreensAllContentLoader(all, api)(this) }
    val query = rememberSaveable { mutableStateOf("") }
    val results = remember { mutableStateOf<Triple<List<Channel>, List<Movie>, List<Series>>?>(null) }
    LaunchedEffect(query.value, all.channels, all.movies, all.series) { OtherScreensSearchLambda(query, results, all)(this) }
    var programmes by rememberSaveable { mutableStateOf(false) }
    if (programmes) {
        BackHandler { programmes = false }
        ProgramSearchPanel(api) { programmes = false }
        return
    }
    Column(Modifier.fillMaxSize().padding(top = 12.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        ScreenTitle(stringResource(R.string.core_tab_search), Modifier.padding(horizontal = screenPad))
        Row(Modifier.padding(horizontal = screenPad), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
            SectionSearchField(query.value, { query.value = it }, Modifier.weight(1f), hint = stringResource(R.string.scr_search_placeholder))
            GhostButton(stringResource(R.string.psearch_title), { programmes = true })
        }
        val r = results.value
        when {
            query.value.trim().length < 2 -> MessageBox(stringResource(R.string.psearch_min_chars), Modifier.fillMaxSize())
            r == null -> LoadingBox(Modifier.fillMaxSize())
            r.first.isEmpty() && r.second.isEmpty() && r.third.isEmpty() -> MessageBox(stringResource(R.string.scr_no_content), Modifier.fillMaxSize())
            else -> {
                val titles = listOf(stringResource(R.string.scr_rail_channels, r.first.size),
                    stringResource(R.string.scr_rail_movies, r.second.size), stringResource(R.string.scr_rail_series, r.third.size))
                LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    contentRails(api, nav, r.first, r.second, r.third, titles)
                }
            }
        }
    }
}

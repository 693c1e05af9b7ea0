/*
 * A series' detail screen over the tabs: info and actions (SeriesDetailItemContent with
 * SeriesResumeActions), season tabs, the season's episodes (EpisodeItemContent), a retry card when
 * the info fails, and similar series. Opening it clears the series' new-episode flag.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.drabenex.player.LocalNav
import com.drabenex.player.R
import com.drabenex.player.data.Episode
import com.drabenex.player.data.Library
import com.drabenex.player.data.Series
import com.drabenex.player.data.SeriesInfo
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.FocusCard
import com.drabenex.player.ui.LoadErrorBox
import com.drabenex.player.ui.LocalShortScreen
import com.drabenex.player.ui.LocalTvLayout
import com.drabenex.player.ui.TextDim
import com.drabenex.player.ui.screenPad

/**
 * The episode to continue with: the last one watched, or the next one when that was finished
 * (null once the last episode is done or nothing was watched).
 */
internal fun resumeEpisode(series: Series, seasons: Map<Int, List<Episode>>): Episode? {
    val last = Library.watchHistory().firstOrNull { it.kind == "series" && it.id == series.id } ?: return null
    val all = seasons.values.flatten()
    val i = all.indexOfFirst { it.season == last.season && it.num == last.episode }
    return if (i < 0) null else all.getOrNull(if (last.finished) i + 1 else i)
}

@Composable
fun SeriesDetailScreen(api: XtreamApi, series: Series, onClose: () -> Unit) {
    val nav = LocalNav.current
    val info = remember(series.id) { mutableStateOf<SeriesInfo?>(null) }
    val error = remember(series.id) { mutableStateOf<Throwable?>(null) }
    var reload by remember { mutableIntStateOf(0) }
    LaunchedEffect(series.id, reload) { loadSeriesInfo(api, series, info, error) }
    LaunchedEffect(series.id) { clearNewEpisodeFlag(series) }
    val similar = produceState(emptyList<Series>(), series.id) { similarSeries(api, series) }
    val seasons = remember(info.value) { info.value?.seasons?.values?.flatten().orEmpty().groupBy { it.season }.toSortedMap() }
    val version = Library.version
    val resume = remember(seasons, version) { resumeEpisode(series, seasons) }
    var season by remember(series.id) { mutableStateOf<Int?>(null) }
    val current = season ?: resume?.season ?: seasons.keys.firstOrNull()
    val episodes = current?.let { seasons[it] }.orEmpty()
    val playFocus = remember { FocusRequester() }
    LaunchedEffect(info.value) { focusPlayIfInfoLoaded(info, playFocus) }
    val wide = LocalTvLayout.current
    val short = LocalShortScreen.current
    Box(Modifier.fillMaxSize().background(Color.Black)) {
        LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 32.dp)) {
            item { BackButton(onClose) }
            item { SeriesDetailItemContent(short, wide, series, seasons, info, resume, nav, api, playFocus, episodes, current)(this) }
            if (seasons.size > 1) item {
                LazyRow(Modifier.padding(top = 16.dp), contentPadding = PaddingValues(horizontal = screenPad)) {
                    items(seasons.keys.toList(), key = { it }) { s ->
                        FocusCard({ season = s }, Modifier.padding(end = 8.dp), selected = s == current) {
                            Text(stringResource(R.string.scr_season_n, s), Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
                                color = if (s == current) Color.White else TextDim, fontWeight = FontWeight.SemiBold)
                        }
                    }
                }
            }
            error.value?.let { e -> item { LoadErrorBox(e, { error.value = null; reload++ }) } }
            // Info without a season says so; the empty onClick keeps the line focusable.
            if (error.value == null && info.value != null && seasons.isEmpty()) item {
                TextButton(onClick = {}, Modifier.padding(horizontal = screenPad)) { Text(stringResource(R.string.season_empty)) }
            }
            itemsIndexed(episodes, key = { _, e -> e.id }) { i, _ -> EpisodeItemContent(episodes, i, version, seasons, nav, api, series, wide, short) }
            if (similar.value.isNotEmpty()) item { SimilarRailItem(similar, nav, 1)(this) }
        }
    }
}

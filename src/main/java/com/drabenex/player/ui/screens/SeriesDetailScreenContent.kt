/*
 * Renders the series detail screen as one vertical lazy list: a header with a back button and
 * title, an optional resume card, season tabs, a retryable error card, the episode rows, an
 * empty-state message and a row of similar series. It keeps no state of its own. The info, error,
 * reload counter, season choice and similar list all arrive as state holders, which this code
 * reads and, for season, error and reload, writes back. Choosing a tab sets seasonDelegate, and
 * clicking the error clears it and bumps reloadDelegate for whatever observes that counter.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drabenex.player.Nav
import com.drabenex.player.R
import com.drabenex.player.data.Episode
import com.drabenex.player.data.Series
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.FocusCard
import com.drabenex.player.ui.LocalShortScreen
import com.drabenex.player.ui.LocalTvLayout
import com.drabenex.player.ui.TextDim
import com.drabenex.player.ui.screenPad
import org.json.JSONObject

/**
 * Only episodes is drawn as rows. seasons feeds the tabs and is passed on to playback, and
 * currentSeason only decides which tab is highlighted.
 */
@Composable
fun SeriesDetailScreenContent(
    onBack: () -> Unit,
    series: Series,
    seasons: Map<Int, List<Episode>>,
    resume: Episode?,
    nav: Nav,
    api: XtreamApi,
    episodes: List<Episode>,
    currentSeason: Int?,
    version: Int,
    similarDelegate: State<List<Series>>,
    infoDelegate: MutableState<JSONObject?>,
    playFocus: FocusRequester,
    errorDelegate: MutableState<String?>,
    reloadDelegate: MutableIntState,
    seasonDelegate: MutableState<Int?>,
) {
    Box(Modifier.fillMaxSize()) {
        // Both layout flags are read once here from composition locals and then passed down to
        // every episode row.
        val wide = LocalTvLayout.current
        val short = LocalShortScreen.current

        // The 32dp bottom padding keeps the last item, often the similar row, clear of the screen
        // edge.
        LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 32.dp)) {
            item {
                Column(
                    Modifier.fillMaxWidth().padding(horizontal = screenPad, vertical = if (wide) 16.dp else 10.dp),
                ) {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, null, tint = Color.White)
                    }
                    // The title prefers a non-blank "name" from the info JSON. optString gives an
                    // empty string for a missing key, and a null info object also falls back to
                    // series.name.
                    Text(
                        infoDelegate.value?.optString("name")?.takeIf { it.isNotBlank() } ?: series.name,
                        color = Color.White, fontSize = if (short) 20.sp else 22.sp,
                        fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis,
                    )
                }
            }
            // continue the last watched episode
            resume?.let { ep ->
                item {
                    // The playFocus requester is attached only to this card, so it has a node to
                    // focus only while resume is non-null.
                    FocusCard(
                        onClick = SeriesPlayAction(seasons, nav, ep, api, series),
                        modifier = Modifier.focusRequester(playFocus)
                            .padding(horizontal = screenPad, vertical = 10.dp)
                            .widthIn(max = 900.dp).fillMaxWidth(),
                    ) {
                        Row(Modifier.padding(10.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Icon(Icons.Rounded.PlayArrow, null, tint = Color.White)
                            Spacer(Modifier.width(10.dp))
                            // The raw episode title is used here without the blank-title fallback
                            // used in the episode rows, so a blank title leaves only the number
                            // and dot.
                            Text(stringResource(R.string.scr_resume_t, "${ep.num}. ${ep.title}"),
                                color = Color.White,
                                fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis,
                            )
                        }
                    }
                }
            }
            // season picker
            if (seasons.size > 1) item {
                LazyRow(contentPadding = PaddingValues(horizontal = screenPad)) {
                    // Tabs follow the map's key iteration order. Map keys are unique, which keeps
                    // the lazy item keys unique.
                    items(seasons.keys.toList(), key = { it }) { s ->
                        FocusCard(
                            onClick = { seasonDelegate.value = s },
                            modifier = Modifier.padding(end = 8.dp, top = 4.dp, bottom = 4.dp),
                        ) {
                            // Only the tab equal to currentSeason is white. A null currentSeason
                            // leaves every tab dim.
                            Text(stringResource(R.string.scr_season_n, s),
                                color = if (s == currentSeason) Color.White else TextDim,
                                fontWeight = FontWeight.SemiBold,
                                modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
                            )
                        }
                    }
                }
            }
            // a failed load can be retried by clicking the error
            errorDelegate.value?.let { err ->
                item {
                    // Clearing the error removes this card on the next recomposition, and the
                    // counter increment is the only reload signal given here.
                    FocusCard(
                        onClick = {
                            errorDelegate.value = null
                            reloadDelegate.intValue++
                        },
                        modifier = Modifier.padding(horizontal = screenPad, vertical = 10.dp).fillMaxWidth(),
                    ) {
                        Text(err, color = TextDim, modifier = Modifier.padding(16.dp))
                    }
                }
            }
            // Each row receives the whole list plus its index, and version is passed through so
            // the rows read progress again when it changes.
            itemsIndexed(episodes) { index, _ ->
                EpisodeItemContent(episodes, index, version, seasons, nav, api, series, wide, short)
            }
            // The empty message is skipped while an error is set, so an empty list with an error
            // shows only the error card.
            if (episodes.isEmpty() && errorDelegate.value == null) {
                item {
                    Box(Modifier.fillMaxWidth().padding(40.dp), contentAlignment = Alignment.Center) {
                        Text(stringResource(R.string.scr_series_empty), color = TextDim)
                    }
                }
            }
            // takeIf drops the whole similar row when the list is empty, so no blank strip is left
            // behind.
            similarDelegate.value.takeIf { it.isNotEmpty() }?.let { similar ->
                item {
                    LazyRow(
                        modifier = Modifier.padding(top = 16.dp),
                        contentPadding = PaddingValues(horizontal = screenPad),
                    ) {
                        // Each similar card shows only the series name, at a fixed 150dp width,
                        // and opens that series through nav.openSeries.
                        items(similar) { s ->
                            FocusCard(
                                onClick = { nav.openSeries(s) },
                                modifier = Modifier.padding(end = 8.dp).width(150.dp),
                            ) {
                                Text(s.name, color = Color.White, fontSize = 13.sp, maxLines = 2,
                                    overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(8.dp),
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

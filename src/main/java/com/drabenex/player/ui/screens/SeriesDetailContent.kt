/*
 * Builds the series detail list as a function object handed to a LazyColumn as its content,
 * reading the passed Compose states each time invoke runs. The error, info and seasons checks pick
 * a single middle section, with an error taking precedence even when info is already loaded. The
 * back header, placeholder and actions always come before that section, and the similar-movies row
 * comes after it.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import com.drabenex.player.Nav
import com.drabenex.player.R
import com.drabenex.player.data.Episode
import com.drabenex.player.data.Movie
import com.drabenex.player.data.Series
import com.drabenex.player.data.SeriesInfo
import com.drabenex.player.data.XtreamApi

/* Content of the series detail LazyColumn: header, actions, then either the
 * error card, the loading state, the empty-season state or the season bar with
 * its episodes, and finally the similar movies row. */
class SeriesDetailContent(
    val onBack: () -> Unit,
    val series: Series,
    val infoState: MutableState<SeriesInfo?>,
    val resumeEpisode: Episode?,
    val nav: Nav,
    val api: XtreamApi,
    val playFocus: FocusRequester,
    val seasons: Map<Int, List<Episode>>,
    val currentSeason: Int?,
    val episodes: List<Episode>,
    val hideIntro: Boolean,
    val showEpisodes: Boolean,
    val errorState: MutableState<Throwable?>,
    val retryCount: MutableIntState,
    val expandedState: MutableState<Boolean>,
    val startIndex: Int,
    val similarState: MutableState<List<Movie>>,
) : (LazyListScope) -> Unit {

    /**
     * Items are emitted in call order, so the header is always first and the similar row, when
     * present, always last.
     */
    override fun invoke(LazyColumn: LazyListScope) {
        LazyColumn.item { DetailBackHeader(onBack = onBack) }
        if (!hideIntro) {
            LazyColumn.item { SeriesLoadingPlaceholder() }
        }
        LazyColumn.item {
            SeriesActions(
                series, infoState, resumeEpisode, nav, api, playFocus, seasons, currentSeason, episodes,
                hideIntro, showEpisodes,
            )
        }
        // A failed load shows the retry card even if infoState still holds earlier info; retrying
        // only increments retryCount, so reloading relies on code that observes that counter.
        if (errorState.value != null) {
            LazyColumn.item {
                RetryCard(
                    message = errorState.value?.message
                        ?: stringResource(R.string.card_network_error_unknown),
                    onRetry = { retryCount.intValue++ },
                )
            }
        } else if (infoState.value == null) {
            // Null info with no error shows the not-found text, which also covers the period
            // before the first load completes.
            LazyColumn.item {
                // The empty onClick yields a focusable button that does nothing when pressed.
                TextButton(onClick = {}) { Text(stringResource(R.string.series_not_found)) }
            }
        } else if (seasons.isEmpty()) {
            LazyColumn.item {
                TextButton(onClick = {}) { Text(stringResource(R.string.season_empty)) }
            }
        } else {
            LazyColumn.item { InfoBar(showEpisodes, seasons, currentSeason, expandedState) }
            // Episode ids are the item keys, and LazyColumn rejects duplicate keys, so ids must be
            // unique within the list; startIndex 2, for example, flags the third row.
            LazyColumn.items(episodes.size, key = { episodes[it].id }) { idx ->
                val ep = episodes[idx]
                EpisodeItem(ep, startIndex == idx, seasons, nav, api, series,
                    hideIntro, showEpisodes)
            }
        }
        // The row appears under every branch, the error card included, once the list is non-empty;
        // choosing a movie starts playback directly.
        if (similarState.value.isNotEmpty()) {
            LazyColumn.item { MovieRow(R.string.det_similar, similarState.value) { nav.playMovie(it) } }
        }
    }
}

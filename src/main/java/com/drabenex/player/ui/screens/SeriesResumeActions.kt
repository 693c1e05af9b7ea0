/*
 * Renders the main play control of the series page, either resuming the stored episode or starting
 * the shown season, and then always adds trailer, favorite and watchlist buttons. Both play
 * variants attach playFocus, so whichever is drawn can take a focus request. With no resume
 * episode and an empty episode list, no play button is drawn at all.
 */
package com.drabenex.player.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import com.drabenex.player.Nav
import com.drabenex.player.R
import com.drabenex.player.data.Episode
import com.drabenex.player.data.Series
import com.drabenex.player.data.SeriesInfo
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.RedButton
import java.util.TreeMap

// Continue/play button of the series detail page (resume episode if any, else the
// first episode of the current season), followed by trailer, favorite and watchlist buttons.
@Composable
fun SeriesResumeActions(
    resumeEpisode: Episode?,
    seasons: Map<Int, List<Episode>>,
    nav: Nav,
    api: XtreamApi,
    series: Series,
    playFocus: FocusRequester,
    episodes: List<Episode>,
    currentSeason: Int?,
    infoState: MutableState<SeriesInfo?>,
) {
    if (resumeEpisode != null) {
        // TreeMap orders seasons by number before flattening, so seasons {2:[a], 1:[b, c]} become
        // [b, c, a], the order SeriesPlayAction plays them in from the resume episode.
        val allEps = TreeMap(seasons).values.flatten()
        val text = stringResource(R.string.det_continue_episode,
            resumeEpisode.season, resumeEpisode.num)
        // Keys are compared by equality, so a freshly flattened but equal list keeps the same
        // click handler across recompositions.
        val onClick = remember(nav, allEps, api, series, resumeEpisode) {
            SeriesPlayAction(seasons, nav, resumeEpisode, api, series)
        }
        RedButton(
            text,
            icon = Icons.Default.PlayArrow, onClick = onClick,
            modifier = Modifier.focusRequester(playFocus),
        )
    } else {
        // The first episode of the current season is offered only when there is no resume episode.
        episodes.firstOrNull()?.let { first ->
            val text = stringResource(R.string.scr_play_episode,
                currentSeason.toString(), first.num)
            // The handler is rebuilt only when the season map, navigation, API, series or first
            // episode changes.
            val onClick = remember(seasons, nav, api, series, first) {
                SeriesPlayAction(seasons, nav, first, api, series)
            }
            RedButton(
                text,
                icon = Icons.Default.PlayArrow, onClick = onClick,
                modifier = Modifier.focusRequester(playFocus),
            )
        }
    }
    TrailerButton(infoState.value?.trailer, series.name)
    FavoriteButton("series", series.id)
    WatchlistButton("series", series.id)
}

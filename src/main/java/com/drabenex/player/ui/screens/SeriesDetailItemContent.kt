/*
 * Renders the top item of a series detail list as a row with an optional poster beside a column of
 * title, metadata, actions, plot and credits. Loaded series info is read from shared mutable state
 * and overrides the list entry's year, genre and rating when present. The same state is passed on
 * to the action row. The short and wide flags only choose sizes and whether the poster appears.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.drabenex.player.Nav
import com.drabenex.player.R
import com.drabenex.player.data.Episode
import com.drabenex.player.data.Series
import com.drabenex.player.data.SeriesInfo
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.ActionRow
import com.drabenex.player.ui.screenPad

/**
 * Header item of the series detail list: poster (wide layouts only), title, meta lines,
 * action row, plot and credits. Values from the loaded [SeriesInfo] take precedence over
 * the ones of the [Series] list entry.
 */
internal class SeriesDetailItemContent(
    private val short: Boolean,
    private val wide: Boolean,
    private val series: Series,
    private val seasons: Map<Int, List<Episode>>,
    private val infoDelegate: MutableState<SeriesInfo?>,
    private val resume: Episode?,
    private val nav: Nav,
    private val api: XtreamApi,
    private val playFocus: FocusRequester,
    private val episodes: List<com.drabenex.player.data.Episode>,
    private val currentSeason: Int?,
) {

    @Composable
    operator fun invoke(item: LazyItemScope) {
        // Reading the state through a delegate during composition subscribes this item to it, so
        // the item recomposes once the info arrives and the fallbacks below give way to loaded
        // values.
        val info by infoDelegate
        val pad = screenPad
        Row(
            Modifier.padding(horizontal = pad),
            horizontalArrangement = Arrangement.spacedBy(if (short) 16.dp else 24.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // The poster is only shown in wide layouts.
            if (wide) {
                Poster(series.cover, Modifier.width(if (short) 120.dp else 180.dp))
            }
            Column(Modifier.widthIn(max = 640.dp)) {
                DetailTitle(series.name)
                Spacer(Modifier.height(8.dp))
                // The season count is null for an empty map, so no count text is built; with three
                // seasons the plural resource gets 3 as both quantity and format argument. The
                // rating falls back to the list entry whenever the chosen value is not positive,
                // so an info rating of 0 with an entry rating of 7.5 shows 7.5.
                MetaLine(info?.year ?: series.year, seasons.size.let { count ->
                    if (seasons.isEmpty()) {
                        null
                    } else {
                        pluralStringResource(
                            R.plurals.scr_seasons_count,
                            count,
                            count,
                        )
                    }
                }, info?.genre ?: series.genre, (info?.rating ?: series.rating).let { if (it > 0) it else series.rating })
                ExtraMeta(series.name, info?.originalTitle, info?.age, null)
                Spacer(Modifier.height(if (short) 10.dp else 18.dp))
                ActionRow(spacing = 12.dp) {
                    // The action row gets the same info state and season map, so its actions see
                    // the loaded details as they arrive.
                    SeriesResumeActions(
                        resumeEpisode = resume,
                        seasons = seasons,
                        nav = nav,
                        api = api,
                        series = series,
                        playFocus = playFocus,
                        episodes = episodes,
                        currentSeason = currentSeason,
                        infoState = infoDelegate,
                    )
                }
                Spacer(Modifier.height(if (short) 10.dp else 18.dp))
                // Plot text appears only when loaded info carries one; no value from the list
                // entry stands in for it.
                info?.plot?.let { Text(it, color = Color.White.copy(alpha = 0.85f), fontSize = if (short) 14.sp else 15.sp, lineHeight = if (short) 20.sp else 22.sp) }
                Spacer(Modifier.height(12.dp))
                // Director and cast come only from loaded info, so both are null until it arrives.
                Credits(info?.director, info?.cast)
            }
        }
    }
}

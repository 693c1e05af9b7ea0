/*
 * Builds one lazy-list entry for the episode at the given index. It reads that episode's saved
 * progress under the key "ep:" plus its id, then wraps EpisodeCardContent in a focusable card.
 * Clicking the card plays every season from the chosen episode on (SeriesPlayAction).
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.drabenex.player.Nav
import com.drabenex.player.data.Episode
import com.drabenex.player.data.Library
import com.drabenex.player.data.Series
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.FocusCard
import com.drabenex.player.ui.screenPad

@Composable
internal fun LazyItemScope.EpisodeItemContent(
    items: List<Episode>,
    index: Int,
    version: Int,
    seasons: Map<Int, List<Episode>>,
    nav: Nav,
    api: XtreamApi,
    series: Series,
    wide: Boolean,
    short: Boolean,
) {
    // The index must be within items. It comes from itemsIndexed over the same list, so it always
    // is there.
    val ep = items[index]
    // `version` forces the saved progress to be read again
    val p = remember(version, ep.id) { Library.progress("ep:${ep.id}") }
    // widthIn caps the card at 900dp before fillMaxWidth, so the card fills the row only up to
    // that cap.
    FocusCard(
        onClick = SeriesPlayAction(seasons, nav, ep, api, series),
        modifier = Modifier.padding(horizontal = screenPad, vertical = 5.dp)
            .widthIn(max = 900.dp).fillMaxWidth(),
        content = { EpisodeCardContent(wide, short, ep, series, p) },
    )
}

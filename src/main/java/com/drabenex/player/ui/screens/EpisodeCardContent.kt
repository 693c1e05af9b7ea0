/*
 * Lays out one episode row inside a column: a 16:9 thumbnail on the left with an optional progress
 * bar along its bottom edge, and a text column on the right with the numbered title, duration and
 * plot. The wide and short flags only change padding, thumbnail width and title size. Everything
 * shown comes from the episode, its series and the optional progress record passed in by the
 * caller.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.drabenex.player.R
import com.drabenex.player.data.Episode
import com.drabenex.player.data.Library
import com.drabenex.player.data.Series
import com.drabenex.player.ui.ProgressLine
import com.drabenex.player.ui.Surface2
import com.drabenex.player.ui.TextDim

@Composable
internal fun ColumnScope.EpisodeCardContent(
    wide: Boolean,
    short: Boolean,
    episode: Episode,
    series: Series,
    progress: Library.Progress?,
) {
    // Outer padding is 10dp in the wide layout and 8dp otherwise. In the thumbnail width below,
    // short is checked first, so when both flags are true the width is 120dp. Wide alone gives
    // 150dp (about 84dp tall at 16:9), and neither flag gives 112dp.
    Row(Modifier.padding(if (wide) 10.dp else 8.dp), verticalAlignment = Alignment.CenterVertically) {
        // show the episode still, or fall back to the series cover
        Box(
            Modifier.width(if (short) 120.dp else if (wide) 150.dp else 112.dp)
                .aspectRatio(16f / 9f).clip(RoundedCornerShape(6.dp)).background(Surface2),
        ) {
            val still = episode.image ?: series.cover
            // If neither the episode image nor the series cover is set, the box shows only its
            // Surface2 background.
            if (still != null) AsyncImage(still, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            // This is declared after the image, so the Box draws the bar on top of it at the
            // bottom edge. A null progress draws no bar at all.
            progress?.let { pr -> ProgressLine(pr.fraction, Modifier.align(Alignment.BottomCenter)) }
        }
        // Inside the Row, weight(1f) gives this text column all the width left after the
        // fixed-width thumbnail.
        Column(Modifier.weight(1f).padding(horizontal = if (wide) 14.dp else 10.dp)) {
            // The number prefix is always shown. Only a blank title is swapped for the formatted
            // scr_episode string, so episode 3 with a blank title shows "3. " followed by that
            // resource text.
            Text("${episode.num}. " + episode.title.ifBlank { stringResource(R.string.scr_episode, episode.num) },
                color = Color.White,
                fontSize = if (wide) 15.sp else 14.sp, fontWeight = FontWeight.Medium, maxLines = 2, overflow = TextOverflow.Ellipsis)
            // The duration string is shown exactly as stored, and a null duration adds no line.
            episode.duration?.let { Text(it, color = TextDim, fontSize = 12.sp) }
            // The plot is capped at two lines with an ellipsis, and a null plot adds no line.
            episode.plot?.let { Text(it, color = TextDim, fontSize = 12.sp, maxLines = 2, overflow = TextOverflow.Ellipsis) }
        }
    }
}

/*
 * Lays out one guide row's content inside a Column supplied by the card: a fixed-width time column
 * sits beside a weighted column holding the marks, title, description and progress. Every choice
 * is read from the constructor flags and nowMillis, so the caller works out isNow, showReplay,
 * enabled and isExpanded once and this code only reads them. Content is an extension on
 * ColumnScope, so it can only be called inside a Column's content lambda.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.stringResource

import com.drabenex.player.R
import com.drabenex.player.data.EpgEntry
import com.drabenex.player.data.Fmt
import com.drabenex.player.ui.AppIcons
import com.drabenex.player.ui.Badge
import com.drabenex.player.ui.ProgressLine
import com.drabenex.player.ui.Red
import com.drabenex.player.ui.TextDim
import com.drabenex.player.ui.TextFaint

import kotlin.text.isBlank

/** The programme card's content: times, live and replay marks, title, description and progress. */
class ProgramListFocusContent(
    val isTv: Boolean,
    val entry: EpgEntry,
    val isNow: Boolean,
    val showReplay: Boolean,
    val enabled: Boolean,
    val isExpanded: Boolean,
    val nowMillis: Long,
) {
    @Composable
    fun ColumnScope.Content() {
        Row(
            Modifier.padding(if (isTv) 12.dp else 10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // The fixed width keeps start times aligned from row to row: 64dp on TV and 48dp
            // otherwise.
            Column(Modifier.width(if (isTv) 64.dp else 48.dp)) {
                // The start time is white only when the row is enabled, while the end time below
                // is always faint.
                Text(
                    Fmt.time(entry.start), fontSize = 14.sp, fontWeight = FontWeight.SemiBold,
                    color = if (enabled) Color.White else TextFaint
                )
                Text(Fmt.time(entry.end), color = TextFaint, fontSize = 12.sp)
            }
            // weight(1f) gives this column all the width left after the time column.
            Column(Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The live badge is drawn before the replay icon, and both come before the
                    // title.
                    if (isNow) { Badge(stringResource(R.string.tv_badge_live)); Spacer(Modifier.width(8.dp)) }
                    if (showReplay) {
                        Icon(
                            AppIcons.Replay,
                            contentDescription = stringResource(R.string.tv_cd_watch_replay),
                            tint = Red,
                            modifier = Modifier.size(16.dp),
                        )
                        Spacer(Modifier.width(6.dp))
                    }
                    // The title is faint only for a past programme without replay. For example, a
                    // finished show with an archive stays white and one without fades. It is bold
                    // only while the programme is running.
                    Text(
                        entry.title,
                        fontSize = 15.sp,
                        fontWeight = if (isNow) FontWeight.Bold else FontWeight.Normal,
                        color = if (!entry.isPast(nowMillis) || showReplay) Color.White else TextFaint,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = if (isExpanded) 3 else 1
                    )
                }
                // A blank description draws no Text at all, so it leaves no empty line.
                if (!entry.description.isBlank()) {
                    Text(
                        entry.description, color = TextDim, fontSize = 12.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = when {
                            // The when checks its cases in order, so expansion wins: a running
                            // programme that is expanded shows 8 lines, not 3.
                            isExpanded -> 8; isNow -> 3; else -> 1
                        }
                    )
                }
                // Only the running programme gets a progress line, and it moves as nowMillis is
                // re-ticked.
                if (isNow) {
                    // From ProgramListItem.2: the minutes left of the programme on air.
                    Text(stringResource(R.string.tv_epg_left, ((entry.end - nowMillis) / 60_000L).toInt().coerceAtLeast(0)), color = TextFaint, fontSize = 12.sp)
                    Spacer(Modifier.height(6.dp))
                    ProgressLine(entry.progress(nowMillis))
                }
            }
        }
    }
}

/*
 * Draws one programme cell of a horizontally scrolling guide grid: a title row, optionally
 * preceded by a replay icon, above a start–end time line. The cell is shifted sideways by its
 * start time within the grid window, converted to dp through perMinute, minus the shared
 * horizontal scroll position, so all cells move together with hScroll. Styling depends on whether
 * the entry is airing now, already past, replayable, on a touch device, or in a short row.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.drabenex.player.data.EpgEntry
import com.drabenex.player.data.Fmt
import com.drabenex.player.ui.AppIcons
import com.drabenex.player.ui.MarqueeText
import com.drabenex.player.ui.Red
import com.drabenex.player.ui.TextFaint

@Composable
private fun ColumnScope.ProgramBlockContent(
    from: Long, windowStart: Long, to: Long,
    perMinute: Float, hScroll: ScrollState, short: Boolean,
    e: EpgEntry, touch: Boolean, replay: Boolean,
    isNow: Boolean, now: Long,
) {
                        // Minutes from the window start to this cell's start; timestamps are
                        // milliseconds, so a start 30 minutes in gives 1800000 / 60000 = 30.
                        val startMin = ((from - windowStart) / 60000f)
                        val duration = ((to - from) / 60000f)
                        // The lambda runs when the offset is placed and reads hScroll.value there,
                        // so scrolling moves the cell without rebuilding it; the lambda is only
                        // recreated when one of the keys changes.
                        val scrollOffset: Density.() -> IntOffset = remember(perMinute, startMin, duration, hScroll) {
                            { // scroll horizontally with the grid
                                // Example: startMin 30 at perMinute 4 gives 120.dp in pixels,
                                // minus the scroll value in pixels.
                                val left = ((startMin * perMinute).dp.roundToPx() - hScroll.value)
                                IntOffset(left, 0)
                            }
                        }
                        Column(
                            Modifier
                                .offset(scrollOffset)
                                .padding(horizontal = 8.dp, vertical = if (short) 3.dp else 5.dp)
                        ) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                // The replay marker only shows for replayable entries that are not
                                // airing now.
                                if (replay && !isNow) {
                                    Icon(
                                        AppIcons.Replay, null,
                                        Modifier.size(12.dp),
                                        tint = Red
                                    )
                                    Spacer(Modifier.width(4.dp))
                                }
                                MarqueeText(
                                    e.title,
                                    fontSize = 13.sp,
                                    color = if (e.isPast(now) && !replay) TextFaint else Color.White,
                                    fontWeight = if (isNow) FontWeight.SemiBold else FontWeight.Normal
                                )
                            }
                            Text(
                                "${Fmt.time(e.start)} - ${Fmt.time(e.end)}",
                                color = TextFaint, fontSize = if (touch) 12.sp else 11.sp,
                                maxLines = 1
                            )
                        }
}

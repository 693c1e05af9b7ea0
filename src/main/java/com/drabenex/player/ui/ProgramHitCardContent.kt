/*
 * Lays out the body of one program search-hit card as a row with a channel logo on the left and a
 * text column on the right. The text column stacks a scrolling title, a channel and time line, an
 * optional description, badges and, for live hits, a progress line. The dense flag shrinks
 * padding, logo size, title font and description length together. Title and times come from the
 * separately passed program, while channel, badges and progress come from hit.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drabenex.player.data.EpgHit
import com.drabenex.player.data.EpgProgram
import com.drabenex.player.data.Fmt

internal class ProgramHitCardContent(
    private val dense: Boolean,
    private val hit: EpgHit,
    private val program: EpgProgram,
    private val now: Long,
    private val reminder: Boolean,
    private val live: Boolean,
) {
    @Composable
    fun ColumnScope.Content() {
        Row(Modifier.padding(if (dense) 10.dp else 12.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                // The logo box is 48x32 when dense and 60x40 otherwise, a 3:2 ratio in both cases;
                // the clip keeps the background and logo inside the rounded corners.
                Box(Modifier.size(if (dense) 48.dp else 60.dp, if (dense) 32.dp else 40.dp).clip(RoundedCornerShape(4.dp)).background(Surface2), contentAlignment = Alignment.TopStart) {
                    ChannelLogo(hit.channel, Modifier.fillMaxSize().padding(3.dp))
                }
                // weight(1f) gives the text column all the row width left after the fixed-size
                // logo box, so long text wraps or ellipsizes instead of pushing the logo out.
                Column(Modifier.weight(1f).padding(start = 12.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    MarqueeText(program.title, fontSize = if (dense) 14.sp else 15.sp, fontWeight = FontWeight.SemiBold)
                    // Kept to one ellipsized line so a long channel name cannot change the card
                    // height.
                    Text("${hit.channel.name} · ${Fmt.dayTime(program.start)} - ${Fmt.time(program.end)}", color = TextDim, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    // Blank descriptions are skipped entirely, so they add no empty line; dense
                    // cards allow 1 line and others 2.
                    if (program.description.isNotBlank()) Text(program.description, color = TextFaint, fontSize = 12.sp, maxLines = if (dense) 1 else 2, overflow = TextOverflow.Ellipsis)
                    Spacer(Modifier.height(5.dp))
                    HitBadges(hit, now, reminder)
                    if (live) {
                        // Progress is read from hit.entry at the given now, not from program.
                        Spacer(Modifier.height(6.dp)); ProgressLine(hit.entry.progress(now))
                    }
                }
            }
    }
}

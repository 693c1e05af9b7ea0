/*
 * Lays out one channel row: the channel number, a logo box, the name with a replay icon when an
 * archive exists, the current programme title with a progress line, and a trailing reorder
 * control. The phone flag only swaps sizes and paddings. The selected flag turns on scripted
 * marquee scrolling, but only on touch devices. The picked flag and the reorder callback together
 * choose the trailing control.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drabenex.player.R
import com.drabenex.player.data.Channel
import com.drabenex.player.data.EpgEntry
import com.drabenex.player.ui.AppIcons
import com.drabenex.player.ui.ChannelLogo
import com.drabenex.player.ui.MarqueeText
import com.drabenex.player.ui.MoveButtons
import com.drabenex.player.ui.ProgressLine
import com.drabenex.player.ui.Surface2
import com.drabenex.player.ui.TextDim
import com.drabenex.player.ui.TextFaint
import com.drabenex.player.ui.isTouch

/** محتوى صف قناة. */
@Composable
internal fun ColumnScope.ChannelRowContent(
    phone: Boolean,
    channel: Channel,
    picked: Boolean,
    reorder: ((Int) -> Unit)?,
    entry: EpgEntry?,
    selected: Boolean,
) {
    Row(
        Modifier.padding(if (phone) 8.dp else 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The fixed width keeps logos and names lined up across rows whatever the digit count of
        // the number, and maxLines 1 stops a long number from wrapping.
        Text(
            channel.num.toString(),
            modifier = Modifier.width(if (phone) 28.dp else 40.dp),
            color = TextDim, fontSize = 13.sp, maxLines = 1,
        )
        // The logo box is 46 by 30 dp on phones and 64 by 40 dp otherwise, and the logo is inset 4
        // dp inside its rounded, tinted background.
        Box(Modifier.size(if (phone) 46.dp else 64.dp, if (phone) 30.dp else 40.dp).clip(RoundedCornerShape(4.dp)).background(Surface2)) {
            ChannelLogo(channel, Modifier.fillMaxSize().padding(4.dp))
        }
        // The weight gives this column all the width left after the number, the logo and the
        // trailing control.
        Column(Modifier.weight(1f).padding(horizontal = if (phone) 10.dp else 12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A weight with fill false lets the name shrink to its text width, so the replay
                // icon sits right after it while a long name is still capped to leave room for the
                // icon.
                MarqueeText(
                    channel.name,
                    Modifier.weight(1f, fill = false),
                    fontSize = if (phone) 14.sp else 15.sp,
                    fontWeight = FontWeight.Medium,
                    scriptedScroll = isTouch() && selected,
                )
                if (channel.hasArchive) {
                    Spacer(Modifier.width(6.dp))
                    Icon(
                        AppIcons.Replay,
                        contentDescription = stringResource(R.string.tv_cd_replay),
                        tint = TextDim,
                        modifier = Modifier.size(14.dp)
                    )
                }
            }
            // The title line is composed even without an EPG entry, using an empty string; only
            // the spacer and progress line depend on the entry.
            MarqueeText(entry?.title ?: "", color = TextDim, fontSize = 12.sp, scriptedScroll = isTouch() && selected)
            if (entry != null) {
                Spacer(Modifier.height(4.dp))
                // Progress is read from the wall clock during composition, so it moves only when
                // the row recomposes.
                ProgressLine(entry.progress(System.currentTimeMillis()))
            }
        }
        // The remembered lambda is rebuilt only when reorder changes, and the safe call makes the
        // buttons do nothing if reorder is null; an unpicked row that can be reordered shows just
        // a faint arrow hint.
        if (picked) MoveButtons(true, remember(reorder) { { delta: Int -> reorder?.invoke(delta) } })
        else if (reorder != null) Text("↕", color = TextFaint, fontSize = 16.sp)
    }
}

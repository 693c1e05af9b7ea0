/*
 * Two stateless composables draw the channel cell at the start of a guide grid row, each in two
 * layouts chosen by the short flag. Both put the channel logo inside a small rounded box filled
 * with Surface2 and place text beside or below it. Everything shown is read from the Channel at
 * composition time, so the cell redraws only when the channel or the flag changes.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drabenex.player.data.Channel
import com.drabenex.player.ui.AppIcons
import com.drabenex.player.ui.ChannelLogo
import com.drabenex.player.ui.MarqueeText
import com.drabenex.player.ui.Red
import com.drabenex.player.ui.Surface2
import com.drabenex.player.ui.TextDim
import com.drabenex.player.ui.TextFaint

/**
 * Channel card content for a guide grid row: logo, scrolling channel name and,
 * for channels with archive, a replay icon with the archive label.
 * [short] selects the smaller logo size.
 */
@Composable
internal fun GridRowChannelInfo(
    channel: Channel,
    short:   Boolean,
) {
    // The row fills the whole cell, so the logo and text are centred on the row's height and inset
    // 8dp from each side.
    Row(
        modifier          = Modifier.fillMaxSize().padding(horizontal = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The logo box is 32 by 22dp when short and 40 by 28dp otherwise; clip comes before
        // background so the fill takes the rounded corners.
        Box(
            modifier = Modifier
                .size(if (short) 32.dp else 40.dp, if (short) 22.dp else 28.dp)
                .clip(RoundedCornerShape(3.dp))
                .background(Surface2)
        ) {
            // The 2dp inner padding keeps the logo clear of the rounded edges.
            ChannelLogo(channel, Modifier.fillMaxSize().padding(2.dp))
        }
        Column(modifier = Modifier.padding(start = 8.dp)) {
            // The name goes through MarqueeText at 13sp, while GridRowChannelNumber cuts its name
            // off with an ellipsis.
            MarqueeText(channel.name, fontSize = 13.sp)
            // Without archive the column holds only the name, which is then centred alone beside
            // the logo.
            if (channel.hasArchive) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The icon has no content description because the label next to it carries the
                    // text.
                    Icon(
                        AppIcons.Replay,
                        contentDescription = null,
                        modifier           = Modifier.size(11.dp),
                        tint               = Red
                    )
                    // A leading space stands in for a spacer between the icon and the label, which
                    // stays on one line.
                    Text(
                        text     = " " + channel.archiveLabel,
                        color    = TextFaint,
                        fontSize = 11.sp,
                        maxLines = 1
                    )
                }
            }
        }
    }
}

/**
 * Compact channel card content: logo with number and name side by side when
 * [short], otherwise the logo stacked above the channel number.
 */
@Composable
internal fun GridRowChannelNumber(
    channel: Channel,
    short:   Boolean,
) {
    // Short puts the number and name on one line beside the logo; otherwise the number sits under
    // the logo with no name.
    if (short) {
        Row(
            modifier          = Modifier.padding(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Both branches use the same 44 by 30dp box with 3dp logo padding.
            Box(
                modifier = Modifier
                    .size(44.dp, 30.dp)
                    .clip(RoundedCornerShape(3.dp))
                    .background(Surface2)
            ) {
                ChannelLogo(channel, Modifier.fillMaxSize().padding(3.dp))
            }
            // The number and name are joined by two spaces, so number 5 and name News give "5
            // News", cut off with an ellipsis if too wide.
            Text(
                text     = "${channel.num}  ${channel.name}",
                modifier = Modifier.padding(start = 10.dp),
                color    = Color.White,
                fontSize = 13.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    } else {
        // Filling the width and centring horizontally lines up the logo and the number in the
        // middle of the cell.
        Column(
            modifier            = Modifier.fillMaxWidth().padding(vertical = 6.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                modifier = Modifier
                    .size(44.dp, 30.dp)
                    .clip(RoundedCornerShape(3.dp))
                    .background(Surface2)
            ) {
                ChannelLogo(channel, Modifier.fillMaxSize().padding(3.dp))
            }
            Text(
                text     = channel.num.toString(),
                color    = TextDim,
                fontSize = 11.sp,
                maxLines = 1
            )
        }
    }
}

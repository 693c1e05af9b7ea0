/*
 * Draws the header row of the inline pane player: the channel name, with an optional archive note,
 * on the left, then icon buttons for background audio, favourite and, in the compact layout,
 * programme info and close. Favourite and background-audio state live in Library and are read on
 * each composition. The info toggle writes the caller's showProgramState, so the caller decides
 * what that flag switches. The flags compact, side and short, plus the short-screen local, pick
 * the paddings, font sizes and button sizes.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Headphones
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.drabenex.player.R
import com.drabenex.player.data.Channel
import com.drabenex.player.data.Library
import com.drabenex.player.ui.LocalShortScreen
import com.drabenex.player.ui.MarqueeText
import com.drabenex.player.ui.TextDim
import com.drabenex.player.ui.focusHighlight

/** The channel-name row above the inline pane player. */
@Composable
fun PreviewPaneNameRow(
    compact: Boolean,
    side: Boolean,
    shown: Channel,
    isTv: Boolean,
    short: Boolean,
    onClose: (() -> Unit)?,
    showProgramState: MutableState<Boolean>,
    modifier: Modifier = Modifier,
) {
    // Delegates to the caller's state, so flipping it here is seen by whoever else reads
    // showProgramState.
    var showProgram by showProgramState
    // Read so the row recomposes when the library changes.
    Library.version
    // Favourites are looked up under the "live" key with the channel id, the same key the
    // favourite button uses when toggling.
    val isFav = Library.isFavorite("live", shown.id)
    // tight is true for the compact layout or on a short screen; it trims the padding, shrinks the
    // font and hides the archive note.
    val tight = compact || LocalShortScreen.current
    // The name block gets the row's weight so the action chips stay at the right.
    Row(
        modifier = modifier.padding(
            start = if (side) 8.dp else if (tight) 12.dp else 16.dp,
            top = if (tight) 0.dp else 4.dp, end = 4.dp, bottom = 0.dp
        ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Channel name and, when there is room, the archive note.
        Column(Modifier.weight(1f)) {
            // The side layout shows only the name at 13sp; otherwise the number and name are
            // joined by two spaces, at 15sp when tight and 18sp otherwise.
            MarqueeText(
                if (side) shown.name else "${shown.num}  ${shown.name}",
                fontSize = if (side) 13.sp else if (tight) 15.sp else 18.sp,
                fontWeight = FontWeight.Bold,
                scriptedScroll = true,
            )
            if (shown.hasArchive && !tight) {
                Text(
                    stringResource(R.string.tv_archive_until, shown.archiveLabel),
                    color = TextDim, fontSize = 12.sp
                )
            }
        }
        // Background-audio toggle, not offered on TV devices.
        if (!isTv) {
            Library.version
            // The click lambda captures this value and is remembered per value, so each tap writes
            // the opposite of what the icon currently shows.
            val backgroundAudio = Library.backgroundAudio
            IconButton(
                onClick = remember(backgroundAudio) { { Library.backgroundAudio = !backgroundAudio } },
                modifier = Modifier.focusHighlight(CircleShape)
                    .then(if (side) Modifier.size(32.dp) else if (short) Modifier.size(36.dp) else Modifier),
            ) { Icon(if (backgroundAudio) Icons.Filled.Videocam else Icons.Filled.Headphones, null, tint = Color.White) }
        }
        // Keyed on shown, so the lambda toggles the channel now displayed rather than one captured
        // earlier.
        IconButton(
            onClick = remember(shown) { { Library.toggleFavorite("live", shown.id) } },
            modifier = Modifier.focusHighlight(CircleShape)
                .then(if (side) Modifier.size(32.dp) else if (short) Modifier.size(36.dp) else Modifier),
        ) {
            Icon(
                if (isFav) Icons.Filled.Favorite else Icons.Outlined.FavoriteBorder, null,
                tint = if (isFav) Color.Red else Color.White
            )
        }
        // Info and close buttons exist only in the compact layout; the side layout keeps close but
        // drops info.
        if (compact) {
            if (!side) {
                // Info toggle: flips showProgram; not shown in the side layout.
                IconButton(
                    onClick = remember { { showProgram = !showProgram } },
                    modifier = Modifier.focusHighlight(CircleShape),
                ) {
                    Icon(
                        if (showProgram) Icons.Filled.Tv else Icons.Outlined.Info,
                        null, tint = Color.White,
                    )
                }
            }
            // In the compact layout onClose must be non-null, because the !! throws otherwise; the
            // button is 32dp in the side layout and default size elsewhere.
            IconButton(
                onClick = onClose!!,
                modifier = Modifier.focusHighlight(CircleShape)
                    .then(if (side) Modifier.size(32.dp) else Modifier),
            ) { Icon(Icons.Filled.Close, null, tint = Color.White) }
        }
    }
}

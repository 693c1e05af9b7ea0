/*
 * Compose overlay pieces for the player, all reading and writing state held on PlayerActivity. The
 * side column draws whichever panel activity.panel selects, so changing that field swaps its
 * content on recomposition. Compact layouts take half the width, every layout is capped at 400dp,
 * and the column sits on a near-opaque black backdrop. Both bar action rows end with the options
 * toggle.
 */
package com.drabenex.player

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

// Channel list shown while the queue is available.
@Composable
fun AnimatedVisibilityScope.OverlayChannels(compact: Boolean, activity: PlayerActivity) {
    activity.queueChannels?.let { activity.ChannelListPanel(it, compact) }
}

// Side panel hosting the currently selected options panel.
@Composable
fun AnimatedVisibilityScope.OverlayContent(compact: Boolean, activity: PlayerActivity) {
    // Padding comes after background, so the black backdrop extends under the padding.
    Column(
        (if (compact) Modifier.fillMaxWidth(0.5f) else Modifier)
            .widthIn(max = 400.dp)
            .fillMaxHeight()
            .background(Color.Black.copy(alpha = 0.88f), RectangleShape)
            .padding(horizontal = 16.dp, vertical = 18.dp)
    ) {
        when (activity.panel) {
            // Nothing is drawn for ARCHIVE when the current item has no channel.
            PlayerActivityPanel.ARCHIVE -> activity.current.channel?.let { activity.ArchivePanel(it) }
            PlayerActivityPanel.TRACKS -> activity.TracksPanel()
            PlayerActivityPanel.SLEEP -> activity.SleepPanel()
            PlayerActivityPanel.INFO -> activity.StreamInfoPanel(compact)
            // These have no content here, leaving the column as an empty backdrop.
            PlayerActivityPanel.CHANNELS, PlayerActivityPanel.NONE -> {}
        }
    }
}

// Bar actions with a "live" button followed by the options toggle.
@Composable
fun RowScope.LiveBarActions(compact: Boolean, activity: PlayerActivity) {
    // Clicks do nothing when rowIndex falls outside rowChannels, since getOrNull yields null and
    // the lambda returns early.
    activity.BarButton(stringResource(R.string.tv_btn_live), onClick = { activity.playChannel(activity.rowIndex, activity.rowChannels.getOrNull(activity.rowIndex) ?: return@BarButton, false) })
    activity.OptionsToggle(compact)
}

// Bar actions with only the options toggle.
@Composable
fun RowScope.OptionsBarActions(compact: Boolean, activity: PlayerActivity) {
    activity.OptionsToggle(compact)
}

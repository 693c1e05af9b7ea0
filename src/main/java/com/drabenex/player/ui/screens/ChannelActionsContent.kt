/*
 * Keeps the arguments of a ChannelActions call and replays it into the Composer it is invoked
 * with. This lets the play, favorite and action controls of one channel be redrawn.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class ChannelActionsContent(
    private val enabled: Boolean,
    private val onPlay: () -> Unit,
    private val onFavorite: () -> Unit,
    private val modifier: Modifier,
    private val channelId: String,
    private val onAction: (String) -> Unit,
    private val label: String,
    private val changed: Int,
) : Function2<Composer?, Int?, Unit> {
    override fun invoke(
        composer: Composer?,
        changed: Int?,
    ) {
        // Passes the stored changed value, with its low bit set, through updateChangedFlags as the
        // call's flags.
        ChannelActions(
            enabled = enabled,
            onPlay = onPlay,
            onFavorite = onFavorite,
            modifier = modifier,
            channelId = channelId,
            onAction = onAction,
            label = label,
            composer = composer,
            changed = updateChangedFlags(this.changed or 1),
        )
    }
}

/*
 * Wraps PaneProgramList for the shown channel, marking the replayed entry and routing selections
 * either to fullscreen or to a pick.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.drabenex.player.data.Channel
import com.drabenex.player.data.EpgEntry
import com.drabenex.player.data.XtreamApi

/**
 * Inline programme list of the preview pane for the shown channel.
 */
@Composable
fun PreviewPaneProgram(
    shown: Channel,
    channel: Channel?,
    replay: EpgEntry?,
    api: XtreamApi,
    onFullscreen: (Channel) -> Unit,
    onPick: (Channel, EpgEntry?) -> Unit,
    modifier: Modifier,
    compact: Boolean,
) {
    // The replayed programme is only marked on the channel it belongs to.
    val shownReplay = if (shown.id == channel?.id) replay else null
    // For example, if the playing channel is shown and the user selects the replaying entry, it
    // goes fullscreen; any other entry, or any entry on another channel, goes to onPick with the
    // shown channel.
    val onSelect = remember(shown, channel, replay, onFullscreen, onPick) {
        { entry: EpgEntry ->
            if (channel != null && channel.id == shown.id && entry == replay) onFullscreen(channel)
            else onPick(shown, entry)
        }
    }
    PaneProgramList(api, shown, shownReplay, modifier, compact, onSelect)
}

/*
 * Holds the arguments of one ChannelRow call and repeats that call whenever it is invoked with a
 * Composer. This lets the row for one channel be redrawn with the same selection, focus and
 * callbacks.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.focus.FocusRequester
import com.drabenex.player.data.Channel
import com.drabenex.player.data.XtreamApi

class ChannelRowContent(
    private val api: XtreamApi,
    private val channel: Channel,
    private val selected: Boolean,
    private val onSelect: (Channel) -> Unit,
    private val focused: Boolean,
    private val onFocus: () -> Unit,
    private val requester: FocusRequester,
    private val onLongPress: () -> Unit,
    private val changed: Int,
) : Function2<Composer?, Int?, Unit> {
    override fun invoke(
        composer: Composer?,
        changed: Int?,
    ) {
        // The flags passed on are the stored changed value with its low bit set, normalised by
        // updateChangedFlags.
        ChannelRow(
            api = api,
            channel = channel,
            selected = selected,
            onSelect = onSelect,
            focused = focused,
            onFocus = onFocus,
            requester = requester,
            onLongPress = onLongPress,
            composer = composer,
            changed = updateChangedFlags(this.changed or 1),
        )
    }
}

/*
 * Click handler that records the channel as focused, only when not in touch mode and not editing.
 * Otherwise it does nothing.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.MutableState
import com.drabenex.player.data.Channel

internal class LiveTvFocusOnClick(
    private val touch: Boolean,
    private val ch: Channel,
    private val editing: MutableState<Boolean>,
    private val focusedChannel: MutableState<Channel?>
) : () -> Unit {
    override fun invoke() { if (!touch && !editing.value) { focusedChannel.value = ch } }
}

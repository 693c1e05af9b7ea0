/*
 * Renders one row of the live TV channel list and wires its focus, click and drag actions to
 * screen-wide state. Content looks up the channel at the given index and works out whether the row
 * is highlighted or draggable. It then builds remembered handlers that read and write the shared
 * MutableState holders owned by the screen, and passes everything to ChannelRow. A click toggles
 * the pick in edit mode; otherwise the first click previews a channel and a second click on the
 * previewed channel plays it.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import com.drabenex.player.Nav
import com.drabenex.player.data.Channel
import com.drabenex.player.data.EpgEntry
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.DpadChannelMove
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * One row of the channel list in the live TV screen.
 */
internal class LiveTvChannelItem(
    private val items: List<Channel>,
    private val api: XtreamApi,
    private val browser: ChannelBrowser,
    private val visible: List<Channel>,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
    private val touch: Boolean,
    private val returnFocus: FocusRequester,
    private val nav: Nav,
    private val searchState: MutableState<String>,
    private val editingState: MutableState<Boolean>,
    private val pickedState: MutableState<String?>,
    private val previewState: MutableState<Channel?>,
    private val focusedChannelState: MutableState<Channel?>,
    private val returnToState: MutableState<String?>,
    private val previewReplayState: MutableState<EpgEntry?>,
) {
    @Composable
    fun Content(index: Int) {
        val ch = items[index]
        // The channel picked up for reordering while in edit mode.
        val moving = editingState.value && pickedState.value == ch.id
        // Channels are compared by id, so a different Channel instance with the same id still
        // counts as the previewed one.
        val active = ch.id == previewState.value?.id || moving
        // Reordering is only offered while editing an unfiltered list.
        val drag: ((Int) -> Unit)? = if (editingState.value && searchState.value.isBlank()) {
            remember(browser, visible, scope, listState, ch) { DpadChannelMove(ch, browser, visible, scope, listState) }
        } else {
            null
        }
        // editingState is read when the handler runs, not when it is remembered, so the check sees
        // the current mode even though it is not a key.
        val onFocused: () -> Unit = remember(touch, ch) {
            {
                if (!touch && !editingState.value) focusedChannelState.value = ch
            }
        }
        // Only the row whose id matches returnToState gets the shared requester, so focus can be
        // moved back to that one row.
        val restore = if (ch.id == returnToState.value) returnFocus else null
        val onClick: () -> Unit = remember(ch, visible, nav, api, searchState, browser) {
            {
                if (editingState.value) {
                    // Picking the same channel again drops the pick, and picking another channel
                    // replaces it.
                    pickedState.value = if (pickedState.value == ch.id) null else ch.id
                } else if (previewState.value?.id == ch.id) {
                    fullscreen(visible, nav, api, previewReplayState, previewState, browser, searchState, ch)
                } else {
                    previewState.value = ch
                    // Clearing the replay entry means the new preview never carries over an EPG
                    // entry chosen for another channel.
                    previewReplayState.value = null
                }
            }
        }
        ChannelRow(
            api,
            ch,
            active,
            drag,
            moving,
            onFocused,
            restore,
            onClick,
        )
    }
}

/*
 * Arranges the live TV screen around a shared set of MutableState holders; playing goes through
 * fullscreen over the visible list. LiveTvScreenPanes.Content picks a layout from the wide flag
 * and LocalShortScreen: a preview above the list on narrow, non-short screens, a preview to the
 * right of the list on wide screens, and no preview on narrow short screens. The list draws one
 * LiveTvChannelItem per visible channel, and all of them write to the same state holders. A click
 * in a row therefore changes previewState, and the pane that reads it recomposes. An empty list is
 * replaced by a message.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.drabenex.player.Nav
import com.drabenex.player.R
import com.drabenex.player.data.Channel
import com.drabenex.player.data.EpgEntry
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.LocalShortScreen
import com.drabenex.player.ui.MessageBox
import kotlinx.coroutines.CoroutineScope

/**
 * Lays out the live TV panes: an optional preview on top, the channel list,
 * and a side preview when there is room for it.
 */
internal class LiveTvScreenPanes(
    private val previewState: MutableState<Channel?>,
    private val api: XtreamApi,
    private val radio: Boolean,
    private val visible: List<Channel>,
    private val nav: Nav,
    private val searchState: MutableState<String>,
    private val browser: ChannelBrowser,
    private val previewReplayState: MutableState<EpgEntry?>,
    private val listState: LazyListState,
    private val scope: CoroutineScope,
    private val touch: Boolean,
    private val returnFocus: FocusRequester,
    private val editingState: MutableState<Boolean>,
    private val pickedState: MutableState<String?>,
    private val focusedChannelState: MutableState<Channel?>,
    private val returnToState: MutableState<String?>,
) {
    @Composable
    fun Content(wide: Boolean) {
        val short = LocalShortScreen.current
        Column(modifier = Modifier.fillMaxSize()) {
            // The top preview is drawn only when the screen is neither wide nor short. On wide
            // screens the side pane below takes its place.
            if (!wide && !short) {
                val preview = previewState.value
                // Nothing is drawn here until a row click sets previewState.
                if (preview != null) {
                    val onPlay = remember(visible, nav, api, searchState, browser) {
                        { ch: Channel -> fullscreen(visible, nav, api, previewReplayState, previewState, browser, searchState, ch) }
                    }
                    // Replaying sets both the previewed channel and the chosen EPG entry. A null
                    // entry leaves the preview with no replay selected.
                    val onReplay = remember {
                        { ch: Channel, entry: EpgEntry? ->
                            previewState.value = ch
                            previewReplayState.value = entry
                        }
                    }
                    // Closing clears both holders, so reopening a preview never starts from a
                    // stale replay entry.
                    val onClose = remember {
                        {
                            previewState.value = null
                            previewReplayState.value = null
                        }
                    }
                    PreviewPane(
                        api,
                        preview,
                        previewReplayState.value,
                        radio,
                        Modifier
                            .fillMaxWidth()
                            .padding(start = 8.dp, end = 8.dp, bottom = 6.dp),
                        onPlay,
                        onReplay,
                        onClose,
                    )
                }
            }
            // weight(1f) gives this row all the height left after the optional top preview.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
            ) {
                if (visible.isEmpty()) {
                    MessageBox(
                        stringResource(
                            if (browser.selected == "__recent__" && searchState.value.isBlank()) {
                                R.string.recent_empty
                            } else {
                                R.string.tv_no_channels_in_category
                            },
                        ),
                        Modifier
                            .weight(1f)
                            .fillMaxHeight(),
                    )
                } else {
                    // The LazyColumn shares listState with the rows, so the scroll a row launches
                    // after a drag acts on this list.
                    LazyColumn(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight(),
                        state = listState,
                        contentPadding = PaddingValues(start = 8.dp, end = 12.dp, bottom = 16.dp),
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                    ) {
                        // visible is passed as both the item source and the lookup list. This
                        // means the row index and the drag positions refer to the same order.
                        itemsIndexed(visible) { index, _ ->
                            LiveTvChannelItem(
                                visible,
                                api,
                                browser,
                                visible,
                                scope,
                                listState,
                                touch,
                                returnFocus,
                                nav,
                                searchState,
                                editingState,
                                pickedState,
                                previewState,
                                focusedChannelState,
                                returnToState,
                                previewReplayState,
                            ).Content(index)
                        }
                    }
                }
                // In the wide layout the list and the preview share the row by weight: 1 for the
                // list and 1.1 for the preview, or 0.85 on short screens. For example, 1 : 1.1
                // gives the preview about 52% of the width, and 1 : 0.85 about 46%.
                if (wide) {
                    val preview = previewState.value
                    // The preview and replay values are passed as they stand, so this pane is
                    // composed even when no channel is previewed.
                    val replay = previewReplayState.value
                    val onPlay = remember(visible, nav, api, searchState, browser) {
                        { ch: Channel -> fullscreen(visible, nav, api, previewReplayState, previewState, browser, searchState, ch) }
                    }
                    val onReplay = remember {
                        { ch: Channel, entry: EpgEntry? ->
                            previewState.value = ch
                            previewReplayState.value = entry
                        }
                    }
                    // Prefer the focused row if it is still in the list, else the previewed channel.
                    val focused = focusedChannelState.value
                        ?.takeIf { f -> visible.any { v -> v.id == f.id } }
                        ?: previewState.value
                    // This pane gets no onClose, unlike the top one, and it also receives the
                    // focused channel chosen above.
                    PreviewPane(
                        api,
                        preview,
                        replay,
                        radio,
                        Modifier
                            .weight(if (short) 0.85f else 1.1f)
                            .fillMaxHeight()
                            .padding(
                                end = if (short) 8.dp else 16.dp,
                                bottom = if (short) 8.dp else 16.dp,
                            ),
                        onPlay,
                        onReplay,
                        focusedChannel = focused,
                    )
                }
            }
        }
    }
}

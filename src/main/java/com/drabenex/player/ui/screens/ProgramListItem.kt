/*
 * Builds one guide row from the entry at the given index, works out whether it is live, replayable
 * and enabled, and draws it as a FocusCard holding ProgramListFocusContent. The tap handler (ProgramTapAction) sends
 * the user to replay or live, sets a reminder, or expands the row on touch. expanded is one
 * MutableState shared by all rows, so only one row is open at a time.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import com.drabenex.player.Nav
import com.drabenex.player.data.Channel
import com.drabenex.player.data.EpgEntry
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.FocusCard

/** A single programme row in the guide list. */
class ProgramListItem(
    val tv: Boolean,
    val nav: Nav,
    val api: XtreamApi,
    entries: List<EpgEntry>,
    val nowMs: Long,
    channel: Channel,
    touchMode: Boolean,
    channelList: List<Channel>,
    expanded: MutableState<EpgEntry?>,
) {
    private val entries = entries
    private val channel = channel
    private val touchMode = touchMode
    private val channelList = channelList
    private val expanded = expanded

    @Composable
    fun LazyItemScope.Item(index: Int) {
        // index must be within entries, otherwise this throws.
        val entry = entries[index]
        val isNow = entry.isNow(nowMs)
        // Replay is only offered for programmes that are not running now.
        val replayable = channel.canReplay(entry, nowMs) && !isNow
        val enabled = isNow || replayable
        // On non-touch devices a row is never shown expanded, whatever expanded holds.
        val open = touchMode && expanded.value == entry
        FocusCard(
            // Plays live or catch-up, sets a reminder for a future programme; on touch the first tap expands.
            onClick = ProgramTapAction(touchMode, nav, api, channel, channelList, entry, nowMs, open, expanded),
            modifier = Modifier.fillMaxWidth(),
            isNow,
        ) {
            // replayable is passed as showReplay and open as isExpanded.
            ProgramListFocusContent(tv, entry, isNow, replayable, enabled, open, nowMs).apply {
                Content()
            }
        }
    }
}

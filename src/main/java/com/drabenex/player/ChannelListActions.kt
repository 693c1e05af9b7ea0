/*
 * Click callback whose four untyped fields mean different things per classId. For classId 0 it
 * selects a category in a ChannelBrowser, sets browsing to true and then leaves picking mode. Any
 * other classId resolves every channel of a rail through XtreamApi and starts Nav playback at the
 * chosen channel.
 */
package com.drabenex.player

import androidx.compose.runtime.MutableState

import com.drabenex.player.data.Category
import com.drabenex.player.data.Channel
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.screens.ChannelBrowser
import com.drabenex.player.ui.screens.ResolvedRail

/** Channel list click actions: select a category (classId 0) or play a rail from a channel (otherwise). */
internal class ChannelListActions(
    private val browser: Any,
    private val c: Any,
    private val browsing: Any,
    private val picking: Any,
    private val classId: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (this.classId) {
            0 -> {
                // selectCategory(cat)
                (browser as ChannelBrowser).select((c as Category).id)
                (browsing as MutableState<Boolean>).value = true
                PlayerActivity.setChannelListPicking(picking as MutableState<Boolean>, false)
            }

            else -> {
                // playChannel(ch)
                val rail = c as ResolvedRail
                val playInfos = rail.channels.map { (browsing as XtreamApi).play(it) }
                // indexOf gives -1 when the channel is not in the rail, and that value is passed
                // to start unchanged.
                val channelIdx = rail.channels.indexOf(picking as Channel)
                (browser as Nav).start(playInfos, channelIdx, null, rail.title)
            }
        }
    }
}

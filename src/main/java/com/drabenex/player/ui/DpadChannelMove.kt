/*
 * Handles a move by i: outside the recent view it swaps the channel in the visible order, stores
 * that order and switches the sort to CUSTOM only if the swap succeeds, then always scrolls.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.lazy.LazyListState
import com.drabenex.player.data.Channel
import com.drabenex.player.data.ChannelSort
import com.drabenex.player.data.Library
import com.drabenex.player.ui.screens.ChannelBrowser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Déplacement d'un canal : swap + tri personnalisé + persistance + scroll. */
class DpadChannelMove(
    private val ch: Channel,
    private val B: ChannelBrowser,
    private val visible: List<Channel>,
    private val scope: CoroutineScope,
    private val listState: LazyListState
) : (Int) -> Unit {
    override fun invoke(i: Int) {
        val id = ch.id
        if (B.selected != "__recent__") {
            val order = ArrayList(visible.map { it.id })
            if (ChannelBrowser.swap(order, order.indexOf(id), i)) {
                // Radio mode prefixes the category, so "News" becomes "chOrder_radio:News" before
                // Library.k.
                val category = if (B.radio) "radio:" + B.selected else B.selected
                Library.sp.edit().putString(Library.k("chOrder_" + category), order.joinToString(",")).apply()
                Library.version++
                Library.channelSort = ChannelSort.CUSTOM
            }
        }
        // scroll suit le canal
        val p = visible.indexOfFirst { it.id == id } + i
        // The target is the channel's index in visible plus i, e.g. 4 with i = -1 gives 3; a
        // negative result skips scrolling.
        if (p >= 0) scope.launch { listState.scrollToItem(p) }
    }
}

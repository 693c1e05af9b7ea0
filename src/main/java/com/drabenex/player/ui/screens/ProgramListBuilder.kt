/*
 * Fills a lazy list with one item per program. Each item is drawn through programItemContent with
 * its index and the shared channel, entry, callback and layout flags.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.lazy.LazyListIntervalContent
import com.drabenex.player.data.Channel
import com.drabenex.player.data.EpgEntry

class ProgramListBuilder(
    private val programs: List<EpgEntry>,
    private val channel: Channel?,
    private val entry: EpgEntry?,
    private val onSelect: (EpgEntry) -> Unit,
    private val showHeader: Boolean,
    private val compact: Boolean,
) : Function1<LazyListIntervalContent, Unit> {
    override fun invoke(items: LazyListIntervalContent) {
        // No key is given, so items are identified by position, and a change in the programs list
        // shifts identity along with the indices. An empty programs list yields no items.
        items.items(
            count = programs.size,
            key = null,
            contentType = { index ->
                programs[index]
                null
            },
            itemContent = { programIndex ->
                programItemContent(
                    programIndex = programIndex,
                    programs = programs,
                    channel = channel,
                    entry = entry,
                    onSelect = onSelect,
                    showHeader = showHeader,
                    compact = compact,
                )
            },
        )
    }
}

/*
 * Draws one channel card for a lazy-list item. The card's channel is read from items, the shown
 * and possibly trimmed list, while list stays the full playback list. A remembered
 * HomeScreenChannelPlayAction becomes the card's play handler. Kind only chooses the action's u
 * value: 0, 1, or 2 for any other kind.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.drabenex.player.Nav
import com.drabenex.player.data.Channel
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.ChannelCard

internal class HomeScreenChannelItem(
    private val items: List<Channel>,
    private val api: XtreamApi,
    private val nav: Nav,
    private val list: List<Channel>,
    private val railTitle: String,
    private val kind: Int,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(`$this$items`: LazyItemScope, index: Int) {
        when (kind) {
            0 -> {
                // Index is in range because the caller sets the item count to items.size.
                val item = items[index]
                val ch = item
                // Item is one of the remember keys. When a reused slot shows a different channel,
                // it gets a new action and never plays the old one.
                val onPlay = remember(nav, list, api, item, railTitle) {
                    (HomeScreenChannelPlayAction(0,nav,list,api,ch,railTitle))
                }
                ChannelCard(api, item, onPlay)
            }
            1 -> {
                val item2 = items[index]
                val ch2 = item2
                val onPlay2 = remember(nav, list, api, item2, railTitle) {
                    (HomeScreenChannelPlayAction(1,nav,list,api,ch2,railTitle))
                }
                ChannelCard(api, item2, onPlay2)
            }
            else -> {
                // Every kind other than 0 or 1, including kind 2 from the trimmed rail, ends up
                // here.
                val item3 = items[index]
                val ch3 = item3
                val onPlay3 = remember(nav, list, api, item3, railTitle) {
                    (HomeScreenChannelPlayAction(2,nav,list,api,ch3,railTitle))
                }
                ChannelCard(api, item3, onPlay3)
            }
        }
    }
}

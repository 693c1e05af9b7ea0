/*
 * Fills a rail's lazy row with channel cards. Kind 0 shows every channel and any other kind shows
 * only the first 50. Each item gets a key from ProgramItemsSpec, a content type from
 * ItemsContentTypeLambda and a HomeScreenChannelItem body. Playback always gets the full list.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import com.drabenex.player.Nav
import com.drabenex.player.data.Channel
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.ProgramItemsSpec

internal class HomeScreenChannelRailContent(
    private val list: List<Channel>,
    private val api: XtreamApi,
    private val nav: Nav,
    private val railTitle: String,
    private val kind: Int,
) : (LazyListScope) -> Unit {
    override fun invoke(`$this$Rail`: LazyListScope) {
        // Non-zero kinds build items with HomeScreenChannelItem kind 2.
        when (kind) {
            0 -> {
                `$this$Rail`.items(
                    list.size,
                    ProgramItemsSpec(ChannelBrowserKeyLambda(15), list, 17),
                    ItemsContentTypeLambda(4, list),
                    (HomeScreenChannelItem(list,api,nav,list,railTitle,0)),
                )
            }
            else -> {
                // Only the first 50 channels are shown; playback still gets the whole list.
                val movies = list.take(50)
                // With 80 channels, 50 cards are shown. A tapped card still starts playback over
                // all 80, at that channel's index in the full list.
                `$this$Rail`.items(
                    movies.size,
                    ProgramItemsSpec(ChannelBrowserKeyLambda(22), movies, 22),
                    ItemsContentTypeLambda(10, movies),
                    (HomeScreenChannelItem(movies,api,nav,list,railTitle,2)),
                )
            }
        }
    }
}

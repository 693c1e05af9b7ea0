/*
 * Two home-screen rails, each turning a channel list into ChannelCard items inside Rail under a
 * localized title; tapping a card starts the rail's channel list at that channel under that
 * same title.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.drabenex.player.Nav
import com.drabenex.player.R
import com.drabenex.player.data.Channel
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.ChannelCard
import com.drabenex.player.ui.Rail

/** «Favorite channels» rail. */
@Composable
internal fun LazyItemScope.HomeScreenRailItem(hasFavChannels: List<Channel>, api: XtreamApi, nav: Nav) {
    val title = stringResource(R.string.scr_home_favorite_channels)
    // The content lambda is keyed on every value it captures, so Rail receives the same lambda
    // across recompositions until the list, api, nav or title changes.
    val railContent: LazyListScope.() -> Unit = remember(hasFavChannels, api, nav, title) {
        {
            items(hasFavChannels) { channel ->
                ChannelCard(channel = channel, api = api, onClick = HomeScreenChannelPlayAction(0, nav, hasFavChannels, api, channel, title))
            }
        }
    }
    Rail(title, railContent)
}

/** «On TV now» rail, limited to the first 40 channels. */
@Composable
internal fun LazyItemScope.HomeScreenOnTvNowRailItem(channels: List<Channel>, api: XtreamApi, nav: Nav) {
    // With 100 channels, the rail shows the first 40, but each click still passes all 100 to
    // the player; that is why channels is also a remember key below.
    val nowChannels = channels.take(40)
    val title = stringResource(R.string.scr_home_on_tv_now)
    val railContent: LazyListScope.() -> Unit = remember(nowChannels, api, nav, channels, title) {
        {
            items(nowChannels) { channel ->
                ChannelCard(channel = channel, api = api, onClick = HomeScreenChannelPlayAction(1, nav, channels, api, channel, title))
            }
        }
    }
    Rail(title, railContent)
}

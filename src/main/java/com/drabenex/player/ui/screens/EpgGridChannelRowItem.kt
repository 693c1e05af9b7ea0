package com.drabenex.player.ui.screens

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.drabenex.player.Nav
import com.drabenex.player.data.Channel
import com.drabenex.player.data.XtreamApi

private class EpgGridChannelRowItem(
    private val items: List<Channel>,
    private val api: XtreamApi,
    private val channels: List<Channel>,
    private val windowStart: Long,
    private val windowEnd: Long,
    private val visibleFrom: Long,
    private val visibleTo: Long,
    private val now: Long,
    private val hScroll: ScrollState,
    private val perMinute: Float,
    private val channelWidth: Float,
    private val rowHeight: Float,
    private val setInfo: (Pair<*, *>) -> Unit,
    private val nav: Nav,
    private val info: MutableState<Pair<*, *>>,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override operator fun invoke(itemScope: LazyItemScope, index: Int) {
        val channel = items[index]
        // With no keys, the provider is built once per item and keeps the first info state passed
        // in. It still yields the latest pair because it reads info.value on each call.
        val function = remember { EpgGridInfoProvider(info) }
        GridRow(
            api,
            channel,
            channels,
            windowStart,
            windowEnd,
            visibleFrom,
            visibleTo,
            now,
            hScroll,
            perMinute,
            channelWidth,
            rowHeight,
            setInfo,
            function,
            nav,
        )
    }
}

/*
 * Wraps the fullscreen call as a (Channel) -> Unit object. It captures the visible list and the
 * shared preview state, so callers pass only the channel.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.MutableState
import com.drabenex.player.Nav
import com.drabenex.player.data.Channel
import com.drabenex.player.data.EpgEntry
import com.drabenex.player.data.XtreamApi

internal class LiveTvFullscreenLambda(
    private val visible: List<Channel>,
    private val nav: Nav,
    private val api: XtreamApi,
    private val previewReplay: MutableState<EpgEntry?>,
    private val preview: MutableState<Channel?>,
    private val browser: ChannelBrowser,
    private val search: MutableState<String?>
) : (Channel) -> Unit {
    /**
     * The arguments are reordered from the constructor to match fullscreen's parameter order.
     */
    override fun invoke(channel: Channel) = fullscreen(visible, nav, api, previewReplay, preview, browser, search, channel)
}

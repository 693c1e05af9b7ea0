/*
 * Row click handler with three outcomes. While editing, it toggles picked for this channel.
 * Otherwise, the first click previews the channel, and a second click on the channel already
 * previewed opens fullscreen.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.MutableState
import com.drabenex.player.Nav
import com.drabenex.player.data.Channel
import com.drabenex.player.data.EpgEntry
import com.drabenex.player.data.XtreamApi

internal class LiveTvPlayOrPreviewClick(
    private val ch: Channel,
    private val editing: MutableState<Boolean>,
    private val picked: MutableState<String?>,
    private val preview: MutableState<Channel?>,
    private val previewReplay: MutableState<EpgEntry?>,
    private val visible: List<Channel>,
    private val nav: Nav,
    private val api: XtreamApi,
    private val browser: ChannelBrowser,
    private val search: MutableState<String?>
) : () -> Unit {
    /**
     * If picked equals ch.id, the click sets null. Any other value becomes ch.id, so only one
     * channel is picked. Switching the preview clears previewReplay.
     */
    override fun invoke() { if (editing.value) picked.value = if (picked.value == ch.id) null else ch.id
                else if (preview.value?.id != ch.id) { preview.value = ch; previewReplay.value = null }
                else fullscreen(visible, nav, api, previewReplay, preview, browser, search, ch) }
}

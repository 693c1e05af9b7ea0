/*
 * Shows PreviewPane at full width for the channel in preview. Its callbacks are wired to the
 * shared preview and previewReplay state and to fullscreen over the visible list.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.drabenex.player.Nav
import com.drabenex.player.data.Channel
import com.drabenex.player.data.EpgEntry
import com.drabenex.player.data.XtreamApi

@Composable
internal fun LazyItemScope.LiveTvPreviewItem(
    api: XtreamApi,
    pv: Channel,
    radio: Boolean,
    visible: List<Channel>,
    nav: Nav,
    search: MutableState<String?>,
    browser: ChannelBrowser,
    previewReplay: MutableState<EpgEntry?>,
    preview: MutableState<Channel?>
) {
    PreviewPane(api, pv, previewReplay.value, radio,
        Modifier.fillMaxWidth().padding(bottom = 6.dp),
        // tam ekran, gorunen kanal listesiyle
        remember(visible, nav, api, search, browser) { LiveTvFullscreenLambda(visible, nav, api, previewReplay, preview, browser, search) },
        remember { { ch, entry -> preview.value = ch; previewReplay.value = entry } },
        remember { { preview.value = null; previewReplay.value = null } })
}

/*
 * Builds the live TV lazy list content: an optional preview item at the top, then one row per
 * visible channel, keyed by channel id. Each row gets two click handlers built here. Both share
 * the screen's MutableState holders, so a click changes screen state directly. An instance is
 * passed as the LazyListScope content lambda.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.drabenex.player.Nav
import com.drabenex.player.data.Channel
import com.drabenex.player.data.EpgEntry
import com.drabenex.player.data.XtreamApi
import kotlinx.coroutines.CoroutineScope

/**
 * touch gates the preview item, while touchMode is what rows and the focus handler receive.
 */
internal class LiveTvItemsLambda(
    private val touch: Boolean,
    private val showPreview: Boolean,
    private val visible: List<Channel>,
    private val preview: MutableState<Channel?>,
    private val api: XtreamApi,
    private val radio: Boolean,
    private val nav: Nav,
    private val previewReplay: MutableState<EpgEntry?>,
    private val browser: ChannelBrowser,
    private val search: MutableState<String?>,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
    private val touchMode: Boolean,
    private val requester: FocusRequester,
    private val returnTo: MutableState<String?>,
    private val editing: MutableState<Boolean>,
    private val focusedChannel: MutableState<Channel?>,
    private val picked: MutableState<String?>
) : (LazyListScope) -> Unit {
    override fun invoke(listScope: LazyListScope) {
        with(listScope) {
            // dokunmatikte onizleme kapali
            if (!touch && showPreview) preview.value?.let { pv ->
                item(key = "preview") {
                    LiveTvPreviewItem(api, pv, radio, visible, nav, search, browser, previewReplay, preview)
                }
            }
            // Keying by id keeps each row's state with its channel when the list is filtered or
            // reordered. Ids must be unique within visible, because duplicate keys make the lazy
            // list throw.
            itemsIndexed(visible, key = { _, ch -> ch.id }) { index, ch ->
                ChannelRow(index, ch, touchMode,
                    LiveTvFocusOnClick(touchMode, ch, editing, focusedChannel),
                    LiveTvPlayOrPreviewClick(ch, editing, picked, preview, previewReplay, visible, nav, api,
                        browser, search))
            }
        }
    }
}

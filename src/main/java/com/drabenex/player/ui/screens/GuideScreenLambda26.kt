/*
 * Fills a lazy list with one item per element of list. Each item is drawn by a
 * GuideScreenKtProgramListItem4 that holds the current time, the channel, the interactive and wide
 * flags, Nav, the api, the full channel list and the selected-channel state.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.layout.`RootMeasurePolicy$measure$4`
import com.drabenex.player.Nav
import com.drabenex.player.data.Channel
import com.drabenex.player.data.XtreamApi
import kotlin.jvm.functions.Function1

/* Synthetic class for Compose lambda body in GuideScreen.kt */
class GuideScreenLambda26(
    private val list: List<Any?>,
    private val now: Long,
    private val channel: Channel,
    private val interactive: Boolean,
    private val nav: Nav,
    private val api: XtreamApi,
    private val channels: List<Any?>,
    private val state: MutableState<Channel?>,
    private val wide: Boolean,
) : Function1<LazyListScope, Unit> {

    override fun invoke(content: LazyListScope) {
        val size = list.size
        val contentTypeOf = `RootMeasurePolicy$measure$4`(25, list)
        val itemContent = GuideScreenKtProgramListItem4(
            list,
            now,
            channel,
            interactive,
            nav,
            api,
            channels,
            state,
            wide,
        )
        // Passing null as the key makes Compose key items by position, so inserting or removing an
        // entry shifts item identity instead of following each entry.
        content.items(size, null, contentTypeOf, composableLambdaInstance(-632812321, true, itemContent))
    }
}

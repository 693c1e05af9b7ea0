/*
 * Fills a lazy list with one item per element of the captured list, giving a key factory, a
 * content-type factory and a composable item body that captures the browser, focus requester, both
 * states, the flag and the map.
 */
package com.drabenex.player

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.layout.`RootMeasurePolicy$measure$4`
import com.drabenex.player.data.UpdatesLambda3
import com.drabenex.player.ui.screens.ChannelBrowser

class ChannelRowsLambda(
    val list: java.util.ArrayList<*>,
    val browser: ChannelBrowser,
    val index: Int,
    val requester: FocusRequester,
    val state: MutableState<*>,
    val state1: MutableState<*>,
    val flag: Boolean,
    val map: Map<*, *>
) : (LazyListIntervalContent) -> Unit {
    override fun invoke(content: LazyListIntervalContent) {
        val lambda = UpdatesLambda3(1)
        val size = list.size
        // ChannelListItemsDefault1 built with 0 and RootMeasurePolicy$measure$4 built with 8
        // provide the key and content type here; ChannelListByIdLambda builds the same classes
        // with 1 and 9.
        content.items(
            size,
            ChannelListItemsDefault1(
                lambda, list, 0),
            `RootMeasurePolicy$measure$4`(8, list),
            ComposableLambdaImpl(
                -1091073711,
                ChannelListItemsDefault3(list, browser, index, requester, state, state1, flag, map),
                true))
    }
}

/*
 * Builds lazy-list items for the captured list, one per element, with a key, a content type and a
 * composable body that captures both query strings, the activity, the API client, the focus
 * requester and the state.
 */
package com.drabenex.player

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.layout.`RootMeasurePolicy$measure$4`
import com.drabenex.player.data.UpdatesLambda3
import com.drabenex.player.data.XtreamApi

class ChannelListByIdLambda(
    val list: List<*>,
    val query: String,
    val activity: PlayerActivity,
    val api: XtreamApi,
    val index: Int,
    val requester: FocusRequester,
    val query1: String,
    val state: MutableState<*>,
    val flag: Boolean
) : (LazyListIntervalContent) -> Unit {
    override fun invoke(content: LazyListIntervalContent) {
        val lambda = UpdatesLambda3(2)
        val size = list.size
        // The same list is passed to ChannelListItemsDefault3b twice, in the first and seventh
        // positions, and UpdatesLambda3 is built with 2 here where ChannelRowsLambda uses 1.
        content.items(
            size,
            ChannelListItemsDefault1(
                lambda, list, 1),
            `RootMeasurePolicy$measure$4`(9, list),
            ComposableLambdaImpl(
                -1091073711,
                ChannelListItemsDefault3b(list, query, activity, api, index, requester, list, query1, state, flag),
                true))
    }
}

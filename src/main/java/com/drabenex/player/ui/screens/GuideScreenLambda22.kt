/*
 * Fills a lazy list with one item per element of list, each given a key from
 * ProgramSearchItemsDefault2 and a content type from `RootMeasurePolicy$measure$4`. Every item
 * body is a GuideScreenKtEpgGridItem4 that holds the time window, colors, sizes, focus callback,
 * Nav and the Boolean MutableState. All items receive the same ScrollState instance.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.layout.`RootMeasurePolicy$measure$4`
import com.drabenex.player.Nav
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.ProgramSearchItemsDefault2
import kotlin.jvm.functions.Function1

/* Synthetic class for Compose lambda body in GuideScreen.kt */
class GuideScreenLambda22(
    private val list: List<Any?>,
    private val api: XtreamApi,
    private val windowStart: Long,
    private val windowEnd: Long,
    private val now: Long,
    private val focusColor: Long,
    private val cellColor: Long,
    private val state: ScrollState,
    private val channelWidth: Float,
    private val rowHeight: Float,
    private val minuteWidth: Float,
    private val onFocus: Function1<Any?, Unit>,
    private val nav: Nav,
    private val mutableState: MutableState<Boolean>,
) : Function1<LazyListScope, Unit> {

    override fun invoke(content: LazyListScope) {
        val keySelector = ChannelBrowserLambda1(6)
        val size = list.size
        // Keys are built with keySelector over the same list that gives the item count, so the two
        // stay in step.
        val keyOf = ProgramSearchItemsDefault2(keySelector, list, 9)
        val contentTypeOf = `RootMeasurePolicy$measure$4`(23, list)
        // list is passed twice: once as the source of items and once as a further argument to the
        // item body.
        val itemContent = GuideScreenKtEpgGridItem4(
            list,
            api,
            list,
            windowStart,
            windowEnd,
            now,
            focusColor,
            cellColor,
            state,
            channelWidth,
            rowHeight,
            minuteWidth,
            onFocus,
            nav,
            mutableState,
        )
        // size is read once each time this block runs, so the item count matches the list as it
        // was at that moment.
        content.items(size, keyOf, contentTypeOf, composableLambdaInstance(-632812321, true, itemContent))
    }
}

/*
 * Fills a LazyColumn with one item per list element, keyed and typed per element, and draws each
 * element with ChannelProgramListItems4. Every item shares the same mutable state and flag.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.layout.`RootMeasurePolicy$measure$4`

import com.drabenex.player.ui.ProgramResultsItems2

class GuideScreenLambda13(
    private val list: List<Any?>,
    private val state: MutableState<Any?>,
    private val flag: Boolean
) : Function1<LazyListScope, Unit> {
    override fun invoke(`$this$LazyColumn`: LazyListScope) {
        // The item count is read from list.size each time this runs. The key, content-type and
        // content helpers therefore all index into the same list, within 0 until list.size.
        `$this$LazyColumn`.items(count = list.size, key = ProgramResultsItems2(ChannelBrowserLambda1(4), list, 6), contentType = `RootMeasurePolicy$measure$4`(20, list), itemContent = ComposableLambdaImpl(-632812321, ChannelProgramListItems4(list, state, flag), true))
    }
}

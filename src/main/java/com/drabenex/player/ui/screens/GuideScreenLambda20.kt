/*
 * Fills a LazyList with one item per day offset and renders each through EpgGridItems4. Every day
 * receives the same coroutine scope, horizontal scroll state, start time, pixels-per-minute scale
 * and time State, so all days share one horizontal timeline.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.layout.`RootMeasurePolicy$measure$4`

import com.drabenex.player.ui.ProgramResultsItems2

import kotlinx.coroutines.internal.ContextScope

class GuideScreenLambda20(
    private val count: Int,
    private val scope: ContextScope,
    private val scrollState: ScrollState,
    private val startMillis: Long,
    private val pixelsPerMinute: Float,
    private val timeState: State<Long>
) : Function1<LazyListScope, Unit> {
    override fun invoke(content: LazyListScope) {
        // one entry per day offset, from -count up to 2
        val list = (-count..2).toList()
        content.items(count = list.size, key = ProgramResultsItems2(ChannelBrowserLambda1(7), list, 8), contentType = `RootMeasurePolicy$measure$4`(22, list), itemContent = ComposableLambdaImpl(-632812321, EpgGridItems4(list, scope, scrollState, startMillis, pixelsPerMinute, timeState), true))
    }
}

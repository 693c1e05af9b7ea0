/*
 * Holds the arguments for ContentRails so the composable can later be invoked with no parameters;
 * only watchlist may be null.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.PrioritySet

import com.drabenex.player.data.XtreamApi

private class OtherScreensContentRailsCall(private val api: XtreamApi, private val first: List<Any>, private val second: List<Any>, private val third: List<Any>, private val programs: PrioritySet, private val title: String, private val watchlist: Pair<List<Any>, List<Any>>?) {
    @Composable
    operator fun invoke(): Unit { ContentRails(api, first, second, third, programs, title, watchlist) }
}

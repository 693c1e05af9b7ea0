/*
 * Fills lazy list content with one item per EpgHit. Each item gets a key and a content type
 * derived from the hit list and a composable row built by ProgramResultsItems4. The two branches
 * differ only in the key and content-type helpers they use and in the mode flag, 0 or 1, that they
 * pass to ProgramResultsItems4. Every row shares the same captured now timestamp, marked set and
 * onSelect callback.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.layout.`RootMeasurePolicy$measure$4`
import com.drabenex.player.data.EpgHit
import com.drabenex.player.ui.screens.ChannelBrowserLambda1
import com.drabenex.player.ui.screens.OnboardingLanguageItems4

// classId 0 fills a LazyColumn, any other value fills a Rail.
class ProgramSearchLambda14(private val items: List<EpgHit>, private val now: Long, private val marked: Set<EpgHit>, private val onSelect: Function1<String, Unit>, private val classId: Int) : Function1<LazyListIntervalContent, Unit> {

    override fun invoke(content: LazyListIntervalContent) {
        when (this.classId) {
            0 -> {
                val keyOf = ThemeLambda1(14)
                val list = this.items
                val size = list.size
                // Keys are worked out from the list by index, so each key stays tied to its hit
                // even when the list changes order.
                val keys = ProgramResultsItems2(keyOf, list, 0)
                val contentTypes = `RootMeasurePolicy$measure$4`(14, list)
                val itemContent = ProgramResultsItems4(list, this.now, this.marked, this.onSelect, 0)
                // Registers size entries in one batch, and the row lambda is wrapped in a tracked
                // ComposableLambdaImpl under a fixed group key.
                content.items(size, keys, contentTypes, ComposableLambdaImpl(-632812321, itemContent, true))
            }

            else -> {
                val keyOf2 = ChannelBrowserLambda1(23)
                val list2 = this.items
                val size2 = list2.size
                val keys2 = ProgramResultsItems2(keyOf2, list2, 23)
                val contentTypes2 = OnboardingLanguageItems4(11, list2)
                val itemContent2 = ProgramResultsItems4(list2, this.now, this.marked, this.onSelect, 1)
                // Uses the same lambda key as the first branch, since only the row content differs
                // between the two modes.
                content.items(size2, keys2, contentTypes2, ComposableLambdaImpl(-632812321, itemContent2, true))
            }
        }
    }
}

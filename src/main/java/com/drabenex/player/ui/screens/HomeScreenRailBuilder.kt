/*
 * Registers the items of one home rail with a lazy list's interval content, using classId to pick
 * the key selector, the content type provider and the item content. Each branch passes the item
 * count, a ProgramResultsItems wrapper built from an ItemKeySelector, a content type object and a
 * ComposableLambdaImpl around HomeScreenItems. All of these are built over the same list, so the
 * count and every per-index lookup agree. Every rail's item content shares the same nav.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.layout.`RootMeasurePolicy$measure$4`

import com.drabenex.player.Nav
import com.drabenex.player.ui.ProgramResultsItems

// Fills one home rail; classId selects the rail's key, content type and item content.
class HomeScreenRailBuilder(
    @JvmField val items: List<*>,
    @JvmField val nav: Nav,
    @JvmField val classId: Int
) : Function1<LazyListIntervalContent, Unit> {

    /**
     * An empty items list registers zero entries, and any classId above 6 falls to the last
     * branch.
     */
    override fun invoke(lazyListIntervalContent: LazyListIntervalContent) {
        when (classId) {
            0 -> {
                val keySelector = ItemKeySelector(13)
                val list = items
                // The count and every lambda get the same list, so any index the lazy list passes
                // in stays within it.
                lazyListIntervalContent.items(list.size, ProgramResultsItems(keySelector, list, 15), LanguageStepItems(2, list), ComposableLambdaImpl(-632812321, HomeScreenItems(list, nav, 6), true))
            }
            1 -> {
                val keySelector = ItemKeySelector(8)
                val list2 = items
                // Rails 1 to 3 build their content type with `RootMeasurePolicy$measure$4` instead
                // of LanguageStepItems.
                lazyListIntervalContent.items(list2.size, ProgramResultsItems(keySelector, list2, 10), `RootMeasurePolicy$measure$4`(26, list2), ComposableLambdaImpl(-632812321, HomeScreenItems(list2, nav, 3), true))
            }
            2 -> {
                val keySelector = ItemKeySelector(9)
                val list3 = items
                lazyListIntervalContent.items(list3.size, ProgramResultsItems(keySelector, list3, 11), `RootMeasurePolicy$measure$4`(27, list3), ComposableLambdaImpl(-632812321, HomeScreenItems(list3, nav, 4), true))
            }
            3 -> {
                val keySelector = ItemKeySelector(10)
                val list4 = items
                lazyListIntervalContent.items(list4.size, ProgramResultsItems(keySelector, list4, 12), `RootMeasurePolicy$measure$4`(28, list4), ComposableLambdaImpl(-632812321, HomeScreenItems(list4, nav, 5), true))
            }
            4 -> {
                // Only the first 50 items are registered, and take returns fewer when the list is
                // shorter: 12 items stay 12 and 80 become 50. The shortened list is used
                // everywhere, so the size and the lookups match.
                val listTake = items.take(50)
                val keySelector = ItemKeySelector(24)
                lazyListIntervalContent.items(listTake.size, ProgramResultsItems(keySelector, listTake, 24), LanguageStepItems(12, listTake), ComposableLambdaImpl(-632812321, HomeScreenItems(listTake, nav, 9), true))
            }
            5 -> {
                // Uses the same 50-item cap as rail 4.
                val listTake2 = items.take(50)
                val keySelector = ItemKeySelector(25)
                lazyListIntervalContent.items(listTake2.size, ProgramResultsItems(keySelector, listTake2, 25), LanguageStepItems(13, listTake2), ComposableLambdaImpl(-632812321, HomeScreenItems(listTake2, nav, 10), true))
            }
            6 -> {
                val keySelector = ItemKeySelector(28)
                val list5 = items
                lazyListIntervalContent.items(list5.size, ProgramResultsItems(keySelector, list5, 28), LanguageStepItems(16, list5), ComposableLambdaImpl(-632812321, HomeScreenItems(list5, nav, 11), true))
            }
            else -> {
                // Every classId other than 0 to 6 lands here.
                val keySelector = ItemKeySelector(29)
                val list6 = items
                lazyListIntervalContent.items(list6.size, ProgramResultsItems(keySelector, list6, 29), LanguageStepItems(17, list6), ComposableLambdaImpl(-632812321, HomeScreenItems(list6, nav, 12), true))
            }
        }
    }
}

/*
 * Fills a lazy list with category entries: an optional leading "#all" item, then one item per
 * element of items, with every captured value handed on to the composables that draw them. invoke
 * only registers items in the list scope it is given; drawing happens later inside
 * CategoryLayoutItemContent and CategoryLayoutItems.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.layout.`RootMeasurePolicy$measure$4`
import kotlinx.coroutines.CoroutineScope

class ComponentsLambda33(
    val header: Function2<*, *, *>?,
    val items: List<*>,
    val label: String?,
    val map: Map<*, *>,
    val onSelect: Function1<*, *>,
    val scope: CoroutineScope,
    val listState: LazyListState,
    val expanded: MutableState<*>,
    val flag: Boolean,
    val set: Set<*>,
    val onFirst: Function1<*, *>,
    val onSecond: Function1<*, *>,
    val set1: Set<*>
) : Function1<LazyListScope, Unit> {
    override fun invoke(content: LazyListScope) {
        // Without a header, more than four entries get an extra "all" item in front
        if (header == null && items.size > 4) {
            // With a null header and, for example, five items, this builds the leading item's
            // content; with four or fewer items, or with a header present, the list starts
            // directly with the entries.
            val allContent =
                CategoryLayoutItemContent(
                    items,
                    label,
                    map,
                    onSelect,
                    header,
                    scope,
                    listState,
                    expanded,
                )
            // The fixed key "#all" identifies the leading item across recompositions, so it must
            // not collide with any key that keyOf returns for an entry.
            content.item(key = "#all", content = ComposableLambdaImpl(-2079541976, allContent, true))
        }
        // The count is read once here, and the key builder and content type lambda below read from
        // the same items list, so the three stay in step.
        val size = items.size
        val keyOf = ProgramResultsItems(ThemeLambda1(7), items, 2)
        content.items(size, keyOf, `RootMeasurePolicy$measure$4`(11, items),
            ComposableLambdaImpl(-632812321,
                CategoryLayoutItems(items,
                    label,
                    header,
                    items,
                    scope,
                    listState,
                    onSelect,
                    expanded,
                    map,
                    flag,
                    set,
                    onFirst,
                    onSecond,
                    set1), true))
    }
}

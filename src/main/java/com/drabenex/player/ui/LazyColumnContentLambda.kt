/*
 * Supplies the item content of a lazy list: when invoked on a LazyListIntervalContent it registers
 * one item per element of list, with the item body built from the captured state, callbacks, sets,
 * map and flags.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.layout.`RootMeasurePolicy$measure$4`
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.internal.ContextScope

final class LazyColumnContentLambda(
    val list: List<*>,
    val keys: Set<*>,
    val state: MutableState<*>,
    val title: String,
    val content: Function2<*, *, *>,
    scope: ContextScope,
    val listState: LazyListState,
    val onFirst: Function1<*, *>,
    val onSecond: Function1<*, *>,
    val onThird: Function1<*, *>,
    val keys1: Set<*>,
    val flag: Boolean,
    val map: Map<*, *>,
    val flag1: Boolean
) : Function1<LazyListIntervalContent, Unit> {
    /**
     * The scope is exposed as a CoroutineScope but always holds the ContextScope from the
     * constructor, which invoke casts back when building the item body.
     */
    val scope: CoroutineScope = scope

    override fun invoke(content: LazyListIntervalContent) {
        // The item count equals list.size, so an empty list registers no items; list is also
        // handed twice to CategoryLayoutItems.
        content.items(
            list.size,
            ProgramResultsItems(ThemeLambda1(8), list, 1),
            `RootMeasurePolicy$measure$4`(10, list),
            ComposableLambdaImpl(
                -632812321,
                CategoryLayoutItems(
                    list,
                    keys,
                    state,
                    title,
                    this.content,
                    list,
                    scope as ContextScope,
                    listState,
                    onFirst,
                    onSecond,
                    onThird,
                    keys1,
                    flag,
                    map,
                    flag1
                ),
                true
            )
        )
    }
}

/*
 * Supplies the item content of a lazy list: when invoked on a LazyListScope it registers
 * one item per element of list, with the item body built from the captured state, callbacks, sets,
 * map and flags.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.drabenex.player.data.Category
import kotlinx.coroutines.CoroutineScope

class LazyColumnContentLambda(
    val list: List<Category>,
    val keys: Set<String>,
    val state: MutableState<String?>,
    val title: String,
    val content: ((String, Int) -> Unit)?,
    val scope: CoroutineScope,
    val listState: LazyListState,
    val onFirst: (String) -> Unit,
    val onSecond: ((String) -> Unit)?,
    val onThird: ((String) -> Unit)?,
    val keys1: Set<String>,
    val flag: Boolean,
    val map: Map<String, Int>?,
    val flag1: Boolean
) : Function1<LazyListScope, Unit> {
    override fun invoke(content: LazyListScope) {
        // The item count equals list.size, so an empty list registers no items; list is also
        // handed twice to CategoryLayoutRowItem. Items are keyed by category id.
        val row = CategoryLayoutRowItem(list, keys, state, title, this.content, list, scope, listState, onFirst,
            onSecond, onThird, keys1, flag, map, flag1)
        content.items(list.size, key = { list[it].id }) { i -> with(row) { invoke(i) } }
    }
}

/*
 * Fills a lazy list with category entries: an optional leading "#all" item, then one item per
 * element of items, with every captured value handed on to the composables that draw them. invoke
 * only registers items in the list scope it is given; drawing happens later inside the "#all"
 * item's AllCategoriesButton and CategoryLayoutCardItem.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.drabenex.player.data.Category
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ComponentsLambda33(
    val header: ((String, Int) -> Unit)?,
    val items: List<Category>,
    val label: String?,
    val map: Map<String, Int>?,
    val onSelect: (String) -> Unit,
    val scope: CoroutineScope,
    val listState: LazyListState,
    val expanded: MutableState<String?>,
    val flag: Boolean,
    val set: Set<String>,
    val onFirst: ((String) -> Unit)?,
    val onSecond: ((String) -> Unit)?,
    val set1: Set<String>
) : Function1<LazyListScope, Unit> {
    override fun invoke(content: LazyListScope) {
        // Without a header, more than four entries get an extra "all" item in front
        if (header == null && items.size > 4) {
            // With a null header and, for example, five items, this builds the leading item's
            // content; with four or fewer items, or with a header present, the list starts
            // directly with the entries.
            // The fixed key "#all" identifies the leading item across recompositions, so it must
            // not collide with any key that keyOf returns for an entry.
            content.item(key = "#all") {
                // The click handler is rebuilt only when a compared input changes, so otherwise
                // the button keeps the same callback instance. A click selects the category and
                // scrolls its chip into view (indexOfFirst gives -1 for an unknown id, and then
                // the scroll is skipped).
                val onClick: (String) -> Unit = remember(onSelect, header, items, scope, listState) {
                    { id ->
                        selectCategory(onSelect, header, expanded, id)
                        val index = items.indexOfFirst { it.id == id }
                        if (index >= 0) scope.launch { CategoryLayoutMove(listState, index)() }
                    }
                }
                AllCategoriesButton(items, label ?: "", map, onClick)
            }
        }
        // The count is read once here, and the key builder below reads from the same items list,
        // so the two stay in step.
        val size = items.size
        val card = CategoryLayoutCardItem(items, label, header, items, scope, listState, onSelect, expanded, map,
            flag, set, onFirst, onSecond, set1)
        content.items(size, key = { items[it].id }) { i -> with(card) { invoke(i) } }
    }
}

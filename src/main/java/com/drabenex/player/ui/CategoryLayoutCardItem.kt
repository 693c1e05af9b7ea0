/*
 * Draws one card of the vertical category list for index i, with a 20 dp corner, highlighted when
 * its id matches selected or the shared picked state. Unlike the row layout, the hide and lock
 * callbacks and the hidden set go into the card content rather than into buttons beside the card.
 * Tap and reorder-key actions are held with remember and rebuilt only when their keys change.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.drabenex.player.data.Category

import kotlinx.coroutines.CoroutineScope

/** One slot of the vertical category card list, which can be picked and moved. */
internal class CategoryLayoutCardItem(
    private val items: List<Category>,
    private val selected: String?,
    private val onMove: ((String, Int) -> Unit)?,
    private val categories: List<Category>,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
    private val onSelect: (String) -> Unit,
    private val picked: MutableState<String?>,
    private val shownCounts: Map<String, Int>?,
    private val showLockMark: Boolean,
    private val locked: Set<String>,
    private val onToggleHidden: ((String) -> Unit)?,
    private val lockToggle: ((String) -> Unit)?,
    private val hidden: Set<String>,
) {
    @Composable
    operator fun LazyItemScope.invoke(i: Int) {
        val c = items[i]
        val isSel = c.id == selected
        // Reading picked.value subscribes this card, so it redraws whenever the shared pick
        // changes.
        val isPick = picked.value == c.id
        // A picked category rests on Surface2, the others on Surface1.
        FocusCard(
            onClick = remember(onSelect, onMove, c) { CategoryClickHandler(c, onSelect, onMove, picked, 1) },
            // Key handling for moving this category within the list.
            modifier = Modifier.then(reorderKeys(
                Modifier,
                isPick,
                false,
                remember(onMove, categories, scope, listState, c) {
                    // Rebuilt when categories, scope, list state or the category change, so key
                    // handling sees the current order.
                    CategoryMoveHandler(c, onMove, categories, scope, listState, 1)
                }
            )),
            selected = isSel || isPick,
            cornerRadius = 20.dp,
            containerColor = (if (isPick) Surface2 else Surface1),
            content = {
            with(CategoryRowContent(
                c,
                false,
                isSel,
                shownCounts,
                showLockMark,
                locked,
                isPick,
                onMove,
                categories,
                scope,
                listState,
                onToggleHidden,
                lockToggle,
                hidden,
                vertical = false,
            )) { invoke() }
        })
    }
}

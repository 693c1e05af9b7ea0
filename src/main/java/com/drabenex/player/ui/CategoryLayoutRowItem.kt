/*
 * Draws one row of a lazy category list for index i. It reads the category, decides from picked,
 * selected and hidden how to tint and fade it, and lays out a card that fills the free width,
 * followed by optional hide and lock buttons. The picked MutableState is shared by every row, so
 * picking one category recomposes the others too. Tap and reorder-key actions are built from the
 * constructor's callbacks, scope and list state and held with remember, so they are rebuilt only
 * when their keys change.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer

import com.drabenex.player.data.Category

import kotlinx.coroutines.CoroutineScope

/** One row of the category list: a card that can be picked and moved, with
 *  optional hide and lock buttons beside it. */
internal class CategoryLayoutRowItem(
    private val items: List<Category>,
    private val hidden: Set<String>,
    private val picked: MutableState<String?>,
    private val selected: String?,
    private val onMove: ((String, Int) -> Unit)?,
    private val categories: List<Category>,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
    private val onSelect: (String) -> Unit,
    private val onToggleHidden: ((String) -> Unit)?,
    private val lockToggle: ((String) -> Unit)?,
    private val locked: Set<String>,
    private val short: Boolean,
    private val shownCounts: Map<String, Int>?,
    private val showLockMark: Boolean,
) {
    @Composable
    operator fun LazyItemScope.invoke(i: Int) {
        val c = items[i]
        val cid = c.id
        // Reading picked.value here subscribes this row, so setting picked to another id redraws
        // it without the highlight.
        val isPick = picked.value == cid
        val isHidden = cid in hidden
        // Hidden categories are drawn through a fade layer.
        Row(
            Modifier.fillMaxWidth().graphicsLayer(remember(isHidden) { CategoryAlphaLayer(isHidden) }),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The active-row tint: the category you're viewing (`selected`) or the
            // one you clicked to move (`isPick`).
            val active = cid == selected || isPick
            // A picked category gets the Surface2 fill; the others stay transparent.
            val bg = if (isPick) Surface2 else Color.Transparent
            // catEntry is the same object as c and serves as the remember key for the tap action.
            val catEntry = c
            FocusCard(
                onClick = remember(onSelect, onMove, catEntry) {
                    // The tap action receives the shared picked holder itself rather than a
                    // snapshot of its value.
                    CategoryClickHandler(catEntry, onSelect, onMove, picked, 0)
                },
                // `weight(1f)` so the card takes the width the buttons leave free.
                modifier = reorderKeys(
                    Modifier.weight(1f),
                    isPick,
                    true,
                    remember(onMove, categories, scope, listState, c) {
                        // Also keyed on the category order and list state, so a reordered list
                        // yields a new move action instead of reusing one built from stale
                        // categories.
                        CategoryMoveHandler(c, onMove, categories, scope, listState, 0)
                    }
                ),
                selected = active,
                containerColor = bg,
                content = {
                with(CategoryRowContent(
                    c,
                    short,
                    cid == selected,
                    shownCounts,
                    showLockMark,
                    locked,
                    isPick,
                    onMove,
                    categories,
                    scope,
                    listState,
                )) { invoke() }
            })
            // No hide button when onToggleHidden is null, and never one for the __all__ entry, so
            // it can't be hidden from this row.
            if (onToggleHidden != null && cid != "__all__") {
                HideButton(isHidden, remember(onToggleHidden, c) { ToggleHiddenAction(onToggleHidden, c) })
            }
            // The `__all__`, `__fav__` and `__recent__` entries get no lock toggle.
            if (lockToggle != null && cid != "__all__" && cid != "__fav__" && cid != "__recent__") {
                // lrow tells the button whether this category is locked now.
                val lrow = cid in locked
                LockButton(lrow, remember(lockToggle, c) { ToggleHiddenAction(lockToggle, c) })
            }
        }
    }
}

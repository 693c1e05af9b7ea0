/*
 * Lays out one category row: an optional icon, the name, an optional count, an optional lock mark,
 * and either move buttons or a reorder hint. The short flag switches to a compact variant with
 * smaller padding, icon and text. Selection (the category on view) turns the icon and
 * name white and makes the name semibold. Move buttons appear only for the picked row and are
 * driven by a CategoryMoveHandler built from the category list, coroutine scope and list state.
 * The same content serves the chips of the horizontal layout (vertical false): there the name
 * takes its own width, the move buttons point left and right, and the hide and lock toggles sit
 * inside the chip when their callbacks are given (the ids "__all__", "__fav__" and "__recent__"
 * turn some of them off, as beside the rows).
 */
package com.drabenex.player.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drabenex.player.data.Category
import kotlinx.coroutines.CoroutineScope

/**
 * Content of one category card. [selected] says whether this is the category on view;
 * shownCounts, locked and hidden are keyed by category id, and a null toggle callback leaves its
 * button out. [vertical] tells the list's direction, which the move buttons follow.
 */
class CategoryRowContent(
    private val cat: Category,
    private val short: Boolean,
    private val selected: Boolean,
    private val shownCounts: Map<String, Int>?,
    private val showLockMark: Boolean,
    private val locked: Set<String>,
    private val isPicked: Boolean,
    private val onMove: ((String, Int) -> Unit)?,
    private val categories: List<Category>,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
    private val onToggleHidden: ((String) -> Unit)? = null,
    private val lockToggle: ((String) -> Unit)? = null,
    private val hidden: Set<String> = emptySet(),
    private val vertical: Boolean = true,
) {
    @Composable
    fun ColumnScope.invoke() {
        Row(verticalAlignment = Alignment.CenterVertically) {
            val id = cat.id
            val icon = categoryIcon(id)
            if (icon != null) {
                Icon(
                    icon,
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = if (short) 8.dp else 12.dp)
                        .size(if (short) 14.dp else 18.dp),
                    tint = if (selected) Color.White else TextDim
                )
            }
            val count = shownCounts?.get(id)
            val verticalPadding = if (short) 6.dp else 10.dp
            // In a column the name takes all leftover width through weight(1f) (a chip sizes to
            // its name) and is cut with an ellipsis after two lines. Its start padding is 8 dp when an icon precedes it or the row is
            // short, otherwise 12 dp. Its end padding drops to 6 dp when a count follows, because
            // the count carries its own end padding.
            Text(
                cat.name,
                modifier = (if (vertical) Modifier.weight(1f) else Modifier)
                    .padding(
                        start = if (categoryIcon(id) != null || short) 8.dp else 12.dp,
                        top = verticalPadding,
                        end = if (count != null) 6.dp else if (short) 8.dp else 12.dp,
                        bottom = verticalPadding
                    ),
                color = if (selected) Color.White else TextDim,
                fontSize = if (short) 12.sp else 14.sp,
                fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
            if (count != null) {
                CategoryCount(count, selected, Modifier.padding(end = if (short) 8.dp else 12.dp))
            }
            // The lock mark appears only when lock marks are enabled and the id is in the locked
            // set.
            if (showLockMark && locked.contains(id)) {
                LockMark(Modifier.padding(end = 10.dp))
            }
            if (isPicked) {
                // The move action is remembered against every value it captures, so a change to
                // any of them builds a fresh action with current data.
                val onMoveStep = remember(onMove, categories, scope, listState, cat) {
                    CategoryMoveHandler(cat, onMove, categories, scope, listState, 2)
                }
                MoveButtons(vertical, onMoveStep)
            } else if (onMove != null && vertical) {
                // Hint that the category can be reordered
                Text(
                    "\u2195",
                    Modifier.padding(end = 10.dp),
                    color = TextFaint,
                    fontSize = 14.sp
                )
            }
            // The hide toggle is left out for "__all__", the lock toggle for the three special
            // ids, and each when no callback is given.
            if (onToggleHidden != null && id != "__all__") {
                HideButton(id in hidden, remember(onToggleHidden, cat) { ToggleHiddenAction(onToggleHidden, cat) })
            }
            if (lockToggle != null && id != "__all__" && id != "__fav__" && id != "__recent__") {
                LockButton(id in locked, remember(lockToggle, cat) { ToggleHiddenAction(lockToggle, cat) })
            }
        }
    }
}

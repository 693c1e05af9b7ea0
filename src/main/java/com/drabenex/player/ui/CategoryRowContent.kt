/*
 * Lays out one category row: an optional icon, the name, an optional count, an optional lock mark,
 * and either move buttons or a reorder hint. The short flag switches to a compact variant with
 * smaller padding, icon and text. Selection, meaning the id equals selected, turns the icon and
 * name white and makes the name semibold. Move buttons appear only for the picked row and are
 * driven by a CategoryMoveAction built from the category list, coroutine scope and list state.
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

class CategoryRowContent(
    private val cat: Category,
    private val short: Boolean,
    private val selected: String,
    private val shownCounts: Map<String, Int>?,
    private val showLockMark: Boolean,
    private val locked: Set<String>,
    private val isPicked: Boolean,
    private val onMove: ((String, Int) -> Unit)?,
    private val categories: List<Category>,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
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
                    tint = if (id == selected) Color.White else TextDim
                )
            }
            val count = shownCounts?.get(id)
            val verticalPadding = if (short) 6.dp else 10.dp
            // The name takes all leftover width through weight(1f) and is cut with an ellipsis
            // after two lines. Its start padding is 8 dp when an icon precedes it or the row is
            // short, otherwise 12 dp. Its end padding drops to 6 dp when a count follows, because
            // the count carries its own end padding.
            Text(
                cat.name,
                modifier = Modifier
                    .weight(1f)
                    .padding(
                        start = if (categoryIcon(id) != null || short) 8.dp else 12.dp,
                        top = verticalPadding,
                        end = if (count != null) 6.dp else if (short) 8.dp else 12.dp,
                        bottom = verticalPadding
                    ),
                color = if (id == selected) Color.White else TextDim,
                fontSize = if (short) 12.sp else 14.sp,
                fontWeight = if (id == selected) FontWeight.SemiBold else FontWeight.Normal,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
            if (count != null) {
                CategoryCount(count, id == selected, Modifier.padding(end = if (short) 8.dp else 12.dp))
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
                    CategoryMoveAction(cat, onMove, categories, scope, listState, 2)
                }
                MoveButtons(true, onMoveStep)
            } else if (onMove != null) {
                // Hint that the category can be reordered
                Text(
                    "\u2195",
                    Modifier.padding(end = 10.dp),
                    color = TextFaint,
                    fontSize = 14.sp
                )
            }
        }
    }
}

/*
 * The category list of the live TV, radio and catalogue screens, and the editor of that list: pick
 * a category to view, or (while a move callback is given) pick one to move it with the arrows or
 * the D-pad, hide it, or lock it behind the parental PIN. On a TV it is a column of rows
 * (LazyColumnContentLambda, CategoryLayoutRowItem) at the side of the screen; on a phone a row of
 * chips (ComponentsLambda33, CategoryLayoutCardItem) led by the all-categories menu. The helpers
 * the rows, chips and their actions share are here too, with the Library-backed actions
 * (CategoryLayoutActions) a screen hands to the layout.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drabenex.player.R
import com.drabenex.player.data.Category
import com.drabenex.player.data.Library
import com.drabenex.player.ui.screens.CategoryMover
import com.drabenex.player.ui.screens.DetailScreensSyntheticLambda0
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The list of [categories], the one with id [selected] highlighted; a tap hands its id to
 * [onSelect]. With [onMove] the list is in edit mode: a tap picks a category (again, drops it),
 * and the picked one moves by -1/+1 through [onMove] with its arrows or the D-pad. [hidden]
 * categories are drawn faded, and [onToggleHidden] / [lockToggle], when given, add the hide and
 * lock toggles; [locked] categories carry a lock (a mark while no lock toggle is shown).
 * [shownCounts] puts a count beside each category it names. [footer] follows the list.
 */
@Composable
fun CategoryLayout(
    categories: List<Category>,
    selected: String,
    onSelect: (String) -> Unit,
    onMove: ((String, Int) -> Unit)? = null,
    hidden: Set<String> = emptySet(),
    onToggleHidden: ((String) -> Unit)? = null,
    locked: Set<String> = emptySet(),
    lockToggle: ((String) -> Unit)? = null,
    shownCounts: Map<String, Int>? = null,
    footer: (@Composable () -> Unit)? = null,
) {
    val scope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    // The category picked for moving; shared by every row, so picking one drops the other.
    val picked = remember { mutableStateOf<String?>(null) }
    val editing = onMove != null
    LaunchedEffect(editing) { if (!editing) picked.value = null }
    // The toggle shows the lock where there is one; otherwise a small mark does.
    val showLockMark = lockToggle == null
    Column {
        if (isPhone()) {
            LazyRow(
                state = listState,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                contentPadding = PaddingValues(horizontal = screenPad, vertical = 6.dp),
                content = ComponentsLambda33(onMove, categories, selected, shownCounts, onSelect, scope, listState,
                    picked, showLockMark, locked, onToggleHidden, lockToggle, hidden),
            )
        } else {
            LazyColumn(
                Modifier.weight(1f, fill = false),
                state = listState,
                verticalArrangement = Arrangement.spacedBy(4.dp),
                contentPadding = PaddingValues(vertical = 8.dp),
                content = LazyColumnContentLambda(categories, hidden, picked, selected, onMove, scope, listState,
                    onSelect, onToggleHidden, lockToggle, locked, isDense(), shownCounts, showLockMark),
            )
        }
        footer?.invoke()
    }
}

/**
 * A chip naming the category on view that opens a menu of all [categories] (with their
 * [counts]); choosing one hands its id to [onSelect].
 */
@Composable
fun AllCategoriesButton(
    categories: List<Category>,
    selected: String,
    counts: Map<String, Int>? = null,
    onSelect: (String) -> Unit,
) {
    val open = remember { mutableStateOf(false) }
    val onPick: (Category) -> Unit = remember(onSelect) { { onSelect(it.id) } }
    Box {
        FocusCard(onClick = { open.value = true }, cornerRadius = 20.dp, selected = open.value) {
            Row(Modifier.padding(start = 12.dp, end = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                Icon(AppIcons.FilterList, null, Modifier.size(16.dp), tint = Color.White)
                Text(
                    categories.firstOrNull { it.id == selected }?.name ?: stringResource(R.string.cat_all),
                    Modifier.padding(start = 8.dp, top = 8.dp, bottom = 8.dp),
                    color = Color.White,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Icon(Icons.Filled.ArrowDropDown, stringResource(R.string.cat_choose), Modifier.size(20.dp), tint = TextDim)
            }
        }
        DropdownMenu(open.value, onDismissRequest = { open.value = false }, containerColor = Surface1) {
            with(AllCategoriesMenuContent(categories, onPick, counts, selected, open)) { invoke() }
        }
    }
}

/** The icon of the fixed entries (all, recently watched, favourites); other categories have none. */
fun categoryIcon(id: String): ImageVector? = when (id) {
    "__all__" -> Icons.AutoMirrored.Filled.List
    "__recent__" -> Icons.Filled.History
    "__fav__" -> Icons.Filled.Star
    else -> null
}

/**
 * A tap on category [id]: outside edit mode ([onMove] null) it is selected; in edit mode it is
 * picked for moving, or dropped when it was picked already.
 */
internal fun selectCategory(
    onSelect: (String) -> Unit,
    onMove: ((String, Int) -> Unit)?,
    picked: MutableState<String?>,
    id: String,
) {
    if (onMove == null) onSelect(id) else picked.value = if (picked.value == id) null else id
}

/**
 * Moves category [id] by [step] through [onMove], then scrolls the list so that its new place
 * shows (CategoryLayoutMove). A move past either end is left to [onMove], which ignores it.
 */
internal fun moveCategory(
    onMove: ((String, Int) -> Unit)?,
    categories: List<Category>,
    scope: CoroutineScope,
    listState: LazyListState,
    id: String,
    step: Int,
) {
    if (onMove == null) return
    onMove(id, step)
    val target = categories.indexOfFirst { it.id == id } + step
    if (target in categories.indices) scope.launch { CategoryLayoutMove(listState, target)() }
}

/**
 * While [picked], the D-pad keys along the list ([vertical]: up/down, else left/right) move the
 * item through [onMove] instead of moving the focus (ReorderKeysLambda).
 */
internal fun reorderKeys(modifier: Modifier, picked: Boolean, vertical: Boolean, onMove: (Int) -> Unit): Modifier =
    if (picked) modifier.onKeyEvent(ReorderKeysLambda(onMove, vertical)) else modifier

/**
 * The edits of one [kind]'s categories ("live", "radio", ...) kept in Library, for
 * [CategoryLayout]: [move] reorders within [all] (the categories in their order, hidden ones
 * included), [toggleHidden] hides or shows one, and [toggleLocked] locks or unlocks one, asking
 * for the PIN first when one is set (PinGate).
 */
class CategoryLayoutActions(kind: String, all: List<Category>) {
    val move: (String, Int) -> Unit = CategoryMover(all, kind)
    val toggleHidden: (String) -> Unit = { id -> Library.setCategoryHidden(kind, id, id !in Library.hiddenCategories(kind)) }
    val toggleLocked: (String) -> Unit = { id -> PinGate.require { DetailScreensSyntheticLambda0(1, kind, id)() } }
}

/*
 * The catalogue shared by the Movies and Series tabs: category chips with counts (edit mode hides
 * and locks them), the control row (search, filter, edit, clear recent, sort) and the poster grid.
 * Loading, filtering, sorting and counting run in CatalogLoader, loadCatalog and
 * catalogCountsProduce; the filter sheet is FilterDialog.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.drabenex.player.R
import com.drabenex.player.data.Categorized
import com.drabenex.player.data.Category
import com.drabenex.player.data.Library
import com.drabenex.player.data.Session
import com.drabenex.player.ui.CategoryCount
import com.drabenex.player.ui.FocusCard
import com.drabenex.player.ui.HideButton
import com.drabenex.player.ui.LoadErrorBox
import com.drabenex.player.ui.LoadingBox
import com.drabenex.player.ui.LockButton
import com.drabenex.player.ui.LockMark
import com.drabenex.player.ui.MessageBox
import com.drabenex.player.ui.PinGate
import com.drabenex.player.ui.ScreenTitle
import com.drabenex.player.ui.TextDim
import com.drabenex.player.ui.isPhone
import com.drabenex.player.ui.screenPad

/** True when the item is filed under category [id]. */
fun Categorized.inCategory(id: String): Boolean = id in categoryIds

/** The genres of a listing's genre text ("Drama, Crime / Thriller"). */
fun genresOf(genre: String?): List<String> =
    genre.orEmpty().split(',', '/', '|').map { it.trim() }.filter { it.isNotEmpty() }

/**
 * One catalogue tab. [favKind] is the Library kind ("vod", "series"), [key] the Session key of
 * the selected category.
 */
@Composable
fun Catalog(
    title: String,
    favKind: String,
    key: String,
    loadCategories: suspend () -> List<Category>,
    loadItems: suspend () -> List<CatalogItem>,
) {
    // The three holders below are handed to CatalogLoader; items stays null until a list is set,
    // and the when further down relies on that null to tell "still loading" from "loaded but
    // empty".
    val categories = remember { mutableStateOf(emptyList<Category>()) }
    val items = remember { mutableStateOf<List<CatalogItem>?>(null) }
    val error = remember { mutableStateOf<Throwable?>(null) }
    // Bumping this counter, as the retry of LoadErrorBox does, restarts the LaunchedEffect keyed
    // on it and so runs the load again.
    var reload by remember { mutableIntStateOf(0) }
    // The labels are resolved here because stringResource can only be called in composition, not
    // inside the effect's coroutine; they are passed by position as All, Recent and Favourites.
    val labels = listOf(R.string.cat_all, R.string.recent_title, R.string.core_tab_favorites).map { stringResource(it) }
    // A change of reload or Session.dataVersion cancels the running load and starts a new one.
    LaunchedEffect(reload, Session.dataVersion) {
        CatalogLoader(labels[0], labels[1], labels[2], loadCategories, categories, loadItems, items, error).load()
    }
    val search = remember { mutableStateOf("") }
    // Read from Session once, falling back to "__all__"; later changes in Session are not picked
    // up here, which is why pick in CategoryChips writes both this state and Session.
    val selected = remember { mutableStateOf(Session.selectedCategory[key] ?: "__all__") }
    val filter = remember { mutableStateOf(CatalogFilter()) }
    val sort = remember { mutableStateOf(Sort.NEW) }
    val showFilter = remember { mutableStateOf(false) }
    val editing = remember { mutableStateOf(false) }
    val advanced = remember { mutableStateOf(false) }
    // Used as a key below, so anything that changes hidden, locked or favourite data must bump
    // Library.version for this screen to recompute.
    val version = Library.version
    val hidden = remember(version) { Library.hiddenCategories(favKind) }
    // Runs on entry and again each time Library.unlocked changes.
    LaunchedEffect(Library.unlocked) { CatalogSelectionGuard(favKind, key, selected).check() }
    // Starts as an empty list; each change of any key cancels the previous loadCatalog run and
    // starts a new one, and the last list set stays shown until then.
    val visible = produceState(emptyList(), items.value, search.value, selected.value, filter.value, sort.value, hidden, version) {
        loadCatalog(favKind, items, search, hidden, selected, filter, sort)
    }
    // Typed Any? and read with as? Map at the chips, so a value that is not a map simply shows no
    // counts.
    val counts = remember { mutableStateOf<Any?>(null) }
    // The keys leave out search, selected and sort, so counts follow the filter but not the search
    // text: typing a search changes the grid while each chip keeps its count.
    LaunchedEffect(items.value, hidden, filter.value, version) { catalogCountsProduce(favKind, items, hidden, filter, counts) }

    Column(Modifier.fillMaxSize().padding(top = 12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        ScreenTitle(title, Modifier.padding(horizontal = screenPad))
        Row(
            Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = screenPad),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) { CatalogChips(search, favKind, showFilter, filter, editing, selected, visible, sort) }
        CategoryChips(categories.value, favKind, key, selected, hidden, counts.value as? Map<*, *>, editing.value)
        val list = visible.value
        when {
            // An error is shown only while items is null, so a reload that fails after a list has
            // loaded keeps the old list on screen; the retry clears the error first, so the next
            // pass shows LoadingBox until the new load ends.
            items.value == null && error.value != null -> LoadErrorBox(error.value!!, { error.value = null; reload++ })
            items.value == null -> LoadingBox(Modifier.fillMaxSize())
            list.isEmpty() -> MessageBox(stringResource(R.string.scr_no_content), Modifier.fillMaxSize())
            else -> {
                // Rebuilt only when a new list instance arrives, not on every recomposition.
                val cell = remember(list) { CatalogItemContent(0, list) }
                // Adaptive fits as many columns as the available width allows, for example (600 +
                // 10) / (132 + 10) = 4.29, so 4 columns on a 600dp-wide grid off the phone; keys
                // are item ids, and a duplicate id in the list makes the lazy grid throw.
                LazyVerticalGrid(
                    GridCells.Adaptive(if (isPhone()) 104.dp else 132.dp),
                    contentPadding = PaddingValues(start = screenPad, end = screenPad, bottom = 24.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) { items(list.size, key = { list[it].id }) { cell.Content(it) } }
            }
        }
    }
    if (showFilter.value) {
        // Genres and the year option come from every loaded item, not only the visible ones, so
        // choosing a genre never removes the others from the sheet; the visible count is passed so
        // the sheet can show the current number of results.
        val all = items.value.orEmpty()
        Dialog(onDismissRequest = { showFilter.value = false }) {
            FilterDialog(
                all.flatMap { it.genres }.distinct().sorted(), all.any { it.year != null }, filter.value,
                { filter.value = it }, visible.value.size, advanced,
            ) { showFilter.value = false }
        }
    }
}

/** The category row; a locked category asks for the PIN, edit mode shows hidden ones with their toggles. */
@Composable
private fun CategoryChips(
    categories: List<Category>,
    favKind: String,
    key: String,
    selected: MutableState<String>,
    hidden: Set<String>,
    counts: Map<*, *>?,
    editing: Boolean,
) {
    // Writing Session as well lets the choice survive leaving the tab, since Catalog reads
    // Session.selectedCategory again when it next starts.
    fun pick(id: String) { selected.value = id; Session.selectedCategory[key] = id }
    // Read at composition for the lock marks, while the click below asks Library.isLocked again at
    // tap time, so a lock set since the last composition still asks for the PIN.
    val locked = Library.lockedCategories(favKind)
    LazyRow(contentPadding = PaddingValues(horizontal = screenPad), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Outside edit mode hidden categories are dropped from the row; in edit mode all are
        // listed so they can be shown again.
        items(categories.filter { editing || it.id !in hidden }, key = { it.id }) { c ->
            val sel = c.id == selected.value
            FocusCard({ if (Library.isLocked(favKind, c.id)) PinGate.require { pick(c.id) } else pick(c.id) }, selected = sel, cornerRadius = 18.dp) {
                Row(Modifier.padding(horizontal = 12.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text(c.name, color = if (sel) Color.White else TextDim, fontSize = 13.sp, maxLines = 1)
                    if (c.id in locked) LockMark()
                    (counts?.get(c.id) as? Int)?.let { CategoryCount(it, sel) }
                    // Ids starting with "__", such as "__all__", get no hide or lock buttons.
                    if (editing && !c.id.startsWith("__")) {
                        // Passes true when the category is currently shown, hiding it, and false
                        // when it is hidden, showing it again.
                        HideButton(c.id in hidden) { Library.setCategoryHidden(favKind, c.id, c.id !in hidden) }
                        LockButton(c.id in locked) { PinGate.require { DetailScreensSyntheticLambda0(1, favKind, c.id)() } }
                    }
                }
            }
        }
    }
}

/** Min/max number fields of the filter's advanced section; blank fields are passed as null. */
@Composable
fun RangeRow(label: String, lo: String?, hi: String?, decimal: Boolean, onChange: (String?, String?) -> Unit) {
    // Remembered without keys, so new lo or hi values from the caller do not overwrite what the
    // user has typed.
    val a = remember { mutableStateOf(lo.orEmpty()) }
    val b = remember { mutableStateOf(hi.orEmpty()) }
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(label, Modifier.width(90.dp), color = TextDim, fontSize = 13.sp)
        listOf(a to 0, b to 1).forEach { (field, id) ->
            val typed = remember(decimal, onChange) { CatalogValueLambda(0, CatalogSearchCallback(onChange, field, if (id == 0) b else a, id), decimal) }
            NumberField(field.value, { typed(it) }, Modifier.width(90.dp))
        }
    }
}

/** The filter sheet's toggle for the exact range rows. */
@Composable
fun ChipMoreButton(advanced: MutableState<Boolean>) {
    FocusCard({ advanced.value = !advanced.value }, selected = advanced.value, cornerRadius = 18.dp) {
        Text(stringResource(R.string.flt_advanced), Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
            color = if (advanced.value) Color.White else TextDim, fontSize = 14.sp)
    }
}

/** Clears the Recent tab of [section] from now on (the watch history itself stays). */
@Composable
fun ClearRecentChip(section: String) {
    // Stores the current time under Library.k("recentCleared_" + section), then bumps
    // Library.version so screens keyed on it, like the catalogue's produceState, recompute their
    // lists.
    FocusCard({
        Library.sp.edit().putLong(Library.k("recentCleared_$section"), System.currentTimeMillis()).apply()
        Library.version++
    }, cornerRadius = 18.dp) {
        Text(stringResource(R.string.cat_clear_recent), Modifier.padding(horizontal = 12.dp, vertical = 6.dp), color = TextDim, fontSize = 12.sp)
    }
}

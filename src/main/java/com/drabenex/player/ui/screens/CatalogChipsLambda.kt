/*
 * Two composables that draw parts of the catalog screen from state holders owned by the caller. In
 * CatalogChips, each chip click writes one MutableState (search text, filter sheet flag, edit
 * toggle or sort order), and the caller recomposes from those values. MovieDetailBody reads layout
 * flags from composition locals and passes them to movieDetailItems inside a scrolling list.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import com.drabenex.player.Nav
import com.drabenex.player.data.Library
import com.drabenex.player.data.Movie
import com.drabenex.player.data.MovieInfo
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.LocalShortScreen
import com.drabenex.player.ui.LocalTvLayout
import com.drabenex.player.ui.SectionSearchField
import com.drabenex.player.ui.isPhone
import kotlin.text.isBlank

/** Control row of the catalog: search field, filter, edit, Recent clear and sort chips. */
@Composable
internal fun CatalogChips(
    search: androidx.compose.runtime.MutableState<String>,
    favKind: String,
    showFilter: androidx.compose.runtime.MutableState<Boolean>,
    filter: androidx.compose.runtime.MutableState<CatalogFilter>,
    editing: androidx.compose.runtime.MutableState<Boolean>,
    selected: androidx.compose.runtime.MutableState<String>,
    visible: androidx.compose.runtime.State<List<CatalogItem>>,
    sort: androidx.compose.runtime.MutableState<Sort>,
) {
        // The change lambda is remembered per search holder, so the field keeps a stable callback
        // across recompositions while typing writes straight into search.
        SectionSearchField(
                value = search.value, onValueChange = remember(search) { { v: String -> search.value = v } },
                modifier = Modifier.width(if (isPhone()) 200.dp else 260.dp),
            )
            // Sets showFilter to open the filter sheet. The chip looks selected while any filter
            // is active, meaning the filter count is above zero.
            com.drabenex.player.ui.FocusCard(
                onClick = remember { { showFilter.value = true } }, selected = filter.value.count > 0,
                cornerRadius = 18.dp,
            ) { Icon(Icons.Filled.FilterList, "Filters") }
            // Each click flips editing, and the chip's selected look mirrors its current value.
            com.drabenex.player.ui.FocusCard(
                onClick = remember { { editing.value = !editing.value } }, selected = editing.value,
                cornerRadius = 18.dp,
            ) { Icon(Icons.Filled.Edit, "Edit") }

            // One-tap "Clear" next to Recent.
            if (selected.value == "__recent__" && search.value.isBlank() && visible.value.isNotEmpty()
            ) {
                // Shown only when Recent is selected, the search text is blank and the visible
                // list has entries.
                ClearRecentChip(favKind)
            }
            // One chip for each Sort entry, in declaration order. The entry equal to sort.value is
            // drawn as selected.
            for (m in Sort.entries) {
                // Keyed on m, so each chip keeps its own callback that sets sort to that entry.
                com.drabenex.player.ui.FocusCard(
                    onClick = remember(m) { { sort.value = m } }, selected = m == sort.value,
                    cornerRadius = 18.dp,
                ) { Text(stringResource(m.title)) }
            }
}

/** Movie detail page: a full-size box holding the detail list. */
@Composable
internal fun MovieDetailBody(
    onBack: () -> Unit,
    movie: Movie,
    progress: Library.Progress?,
    api: XtreamApi,
    nav: Nav,
    contentState: MutableState<MovieInfo?>,
    overlayState: State<List<Movie>>,
    focus: FocusRequester,
) {
    Box(Modifier.fillMaxSize()) {
        // Both flags come from composition locals provided higher in the tree and reach
        // movieDetailItems as plain values.
        val tv = LocalTvLayout.current
        val short = LocalShortScreen.current
        // Adds 32 dp of bottom padding below the last detail item.
        LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 32.dp)) {
            movieDetailItems(tv, onBack, short, movie, overlayState, progress, api, nav, focus, contentState)
        }
    }
}

/*
 * Small composable pieces for the player's TV screens: a focus-aware card body, the trailer top
 * bar, sort and guide toggle chips, a retryable load-error item and a search row (the account
 * details panel is in AccountInfoCard.kt). Most take MutableState holders from the calling screen
 * and write to them from click or text callbacks, so the screen sees the change on its next
 * recomposition. Callbacks passed to FocusCard or the search field are wrapped in remember, so one
 * lambda instance is reused across recompositions. LoadErrorItem may only be composed while its error holder is non-null.
 */
package com.drabenex.player.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drabenex.player.R
import com.drabenex.player.TrailerActivity
import com.drabenex.player.ui.screens.Sort

// ── Focus card body ──
@Composable
internal fun ColumnScope.FocusCardContent(
    focused: State<Boolean>,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Exposes the card's focus state to its children.
    CompositionLocalProvider(LocalCardFocused provides focused.value) {
        // Children read LocalCardFocused instead of taking a parameter. Because focused.value is
        // read here, a focus change recomposes this provider and the children get the new value.
        content()
    }
}

// ── Trailer top bar ──
@Composable
internal fun AnimatedVisibilityScope.TrailerTopBar(activity: TrailerActivity, title: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Brush.verticalGradient(listOf(Color.Black.copy(alpha = 0.8f), Color.Transparent)))
            .padding(horizontal = 24.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(AppIcons.Movie, null, Modifier.size(22.dp), tint = Red)
        Spacer(Modifier.width(10.dp))
        // Joins the trailer label and the title with a middle dot and drops blank parts, so an
        // empty title shows only the label with no trailing dot. weight(1f) gives the text the
        // remaining width, which keeps the close button at the right edge.
        Text(
            listOf(stringResource(R.string.det_trailer), title)
                .filter { it.isNotBlank() }
                .joinToString(" \u00b7 "),
            modifier = Modifier.weight(1f),
            color = Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        // The close button finishes the activity. The focus highlight uses the same CircleShape as
        // the clip, so the D-pad highlight matches the round touch area.
        Box(
            Modifier
                .focusHighlight(CircleShape)
                .clip(CircleShape)
                .clickable { activity.finish() }
                .padding(8.dp),
        ) {
            Icon(Icons.Filled.Close, stringResource(R.string.tool_close), tint = Color.White)
        }
    }
}

// ── Sort chip ──
@Composable
internal fun ColumnScope.SortChipLabel(sort: Sort, selected: MutableState<Sort>) {
    // Only the chip whose sort equals the selected value is drawn white; the others use TextDim.
    // softWrap false and maxLines 1 keep the label on one line.
    Text(
        stringResource(sort.title),
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
        color = if (sort == selected.value) Color.White else TextDim,
        fontSize = 12.sp,
        softWrap = false,
        maxLines = 1,
    )
}

// ── Load error item ──
@Composable
internal fun LazyItemScope.LoadErrorItem(error: MutableState<Throwable?>, retryKey: MutableIntState) {
    // Throws if error is null, so the caller must compose this item only while an error is set.
    val value = error.value!!
    // Retry clears the error and bumps retryKey, for example from 2 to 3, so a loader keyed on
    // that value can run again. With no keys, remember keeps the first lambda and the holders it
    // captured then.
    val onRetry = remember {
        {
            error.value = null
            retryKey.intValue++
        }
    }
    LoadErrorBox(value, onRetry, Modifier.fillMaxWidth())
}

// ── EPG tool row ──
@Composable
internal fun RowScope.EpgToolRow(searchOpen: MutableState<Boolean>, grid: MutableState<Boolean>) {
    val searchLabel = stringResource(R.string.epg_search_action)
    // This card only sets searchOpen to true; closing the search is left to whatever else writes
    // that flag.
    FocusCard(
        remember(searchOpen) { { searchOpen.value = true } },
        Modifier.padding(start = 6.dp),
        cornerRadius = 18.dp,
    ) {
        Text(searchLabel, modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp), fontSize = 12.sp)
    }
    val tvOn = stringResource(R.string.tv_guide_grid)
    val tvOff = stringResource(R.string.tv_guide_list)
    // Builds two cards, grid (true) and list (false). Each sets grid to its own value and is
    // marked selected when it matches, so exactly one card is shown as selected.
    for ((value, lab) in listOf(true to tvOn, false to tvOff)) {
        FocusCard(
            remember(grid, value) { { grid.value = value } },
            Modifier.padding(start = 6.dp),
            grid.value == value,
            18.dp,
        ) {
            Text(
                lab,
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                color = if (grid.value == value) Color.White else TextDim,
                fontSize = 12.sp,
            )
        }
    }
}

// ── Title row with search field ──
@Composable
internal fun RowScope.SearchTitleRow(
    searchField: @Composable (Modifier) -> Unit,
    trailing: @Composable () -> Unit,
) {
    // The search field gets a fixed 360.dp width, and trailing is placed after it in the same row.
    searchField(Modifier.width(360.dp))
    trailing()
}

// ── Search bar ──
@Composable
internal fun SectionSearchBox(m: Modifier, query: MutableState<String>, focus: FocusRequester) {
    // remember is keyed on query, so the change lambda is rebuilt only when a different holder is
    // passed, and typing writes straight into query. The focus requester is added to the caller's
    // modifier, so the screen can move focus into the box.
    SectionSearchField(
        query.value,
        remember(query) { { query.value = it } },
        m.focusRequester(focus),
        46.dp,
        stringResource(R.string.scr_search_placeholder),
    )
}

/*
 * Draws a scrollable catalog filter panel whose chips and range fields each build a new
 * CatalogFilter with copy() and hand it to onChange. The panel never changes the filter it was
 * given, so the caller owns the state and must recompose with the new value for selections to
 * show. Selection highlights are worked out from the current filter on every recomposition, not
 * stored by the chips. The advanced flag is a MutableState owned by the caller and shared with
 * ChipMoreButton, which decides whether the exact range rows appear.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drabenex.player.R
import com.drabenex.player.ui.FocusCard
import com.drabenex.player.ui.GhostButton
import com.drabenex.player.ui.Surface1
import com.drabenex.player.ui.TextDim

/**
 * Catalog [CatalogFilter]: genre chips, min-rating chips and, when
 * [hasYears], a release-year dimension with decade buckets. The trailing
 * button section flips [advanced] to expose exact rating/year range fields.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun FilterDialog(
    genres: List<String>,
    hasYears: Boolean,
    filter: CatalogFilter,
    onChange: (CatalogFilter) -> Unit,
    count: Int,
    advanced: MutableState<Boolean>,
    onClose: () -> Unit,
) {
    // The width is capped at 660dp and the column scrolls, so tall content such as many genres or
    // the advanced rows stays reachable on small screens.
    Column(
        Modifier
            .widthIn(max = 660.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(Surface1)
            .verticalScroll(rememberScrollState())
            .padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Selectable chip used by every section below.
        @Composable
        fun Chip(label: String, selected: Boolean, onClick: () -> Unit) {
            // The selected flag drives both the FocusCard and the label colour: white when
            // selected, TextDim otherwise.
            FocusCard(onClick, Modifier, selected, 18.dp) {
                Text(
                    label,
                    Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
                    color = if (selected) Color.White else TextDim,
                    fontSize = 14.sp,
                )
            }
        }

        // Optional title followed by a wrapping row of chips.
        @Composable
        fun Section(title: String, content: @Composable () -> Unit) {
            // An empty title skips the header, so the trailing button section shows only its chip
            // row.
            if (title.isNotEmpty()) {
                Text(
                    title,
                    Modifier.padding(top = 4.dp),
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                content()
            }
        }

        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                "\u26b2 " + stringResource(R.string.flt_filter),
                Modifier.weight(1f),
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
            )
            // The count passed in is shown beside the title through the flt_count format string.
            Text(stringResource(R.string.flt_count, count), color = TextDim, fontSize = 13.sp)
        }

        // This one label is reused by the Any chip of every section.
        val any = stringResource(R.string.flt_any)

        // The genre section is left out entirely when no genres are supplied.
        if (genres.isNotEmpty()) {
            Section(stringResource(R.string.flt_genre)) {
                // Genre is single-select: Any clears it, and any other chip replaces the current
                // genre rather than adding to it.
                Chip(
                    any,
                    filter.genres.isEmpty(),
                ) { onChange(filter.copy(genres = emptySet())) }
                genres.forEach { g ->
                    Chip(g, filter.genres == setOf(g)) { onChange(filter.copy(genres = setOf(g))) }
                }
            }
        }

        // A single "Any" clears the rating; a preset sets a minimum with no
        // maximum.
        Section(stringResource(R.string.flt_rating)) {
            // Any is lit only when both rating bounds are null, so a maximum set in the advanced
            // row leaves neither Any nor any preset highlighted.
            Chip(any, filter.minRating == null && filter.maxRating == null) {
                onChange(filter.copy(minRating = null, maxRating = null))
            }
            listOf(6, 7, 8).forEach { n ->
                Chip("\u2605 $n+", filter.minRating == n.toDouble() && filter.maxRating == null) {
                    onChange(filter.copy(minRating = n.toDouble(), maxRating = null))
                }
            }
        }

        // Release year — presets are decade buckets plus an "older" bucket.
        if (hasYears) {
            Section(stringResource(R.string.flt_year)) {
                Chip(any, filter.yearFrom == null && filter.yearTo == null) {
                    onChange(filter.copy(yearFrom = null, yearTo = null))
                }
                // Each decade covers ten years inclusive: tapping 2010s sets yearFrom 2010 and
                // yearTo 2019.
                listOf(2020 to "2020s", 2010 to "2010s", 2000 to "2000s", 1990 to "1990s").forEach { (start, label) ->
                    Chip(label, filter.yearFrom == start && filter.yearTo == start + 9) {
                        onChange(filter.copy(yearFrom = start, yearTo = start + 9))
                    }
                }
                val older = stringResource(R.string.flt_older)
                // The older bucket has no lower bound and ends at 1989, just below the earliest
                // decade preset.
                Chip(older, filter.yearFrom == null && filter.yearTo == 1989) {
                    onChange(filter.copy(yearFrom = null, yearTo = 1989))
                }
            }
        }

        // Exact rating/year ranges are toggled by this trailing button.
        Section("") {
            // The shared advanced state is passed on, so toggling it here shows or hides the block
            // below.
            ChipMoreButton(advanced)
        }

        // Advanced controls — exact min/max, shown only behind the button.
        if (advanced.value) {
            val ratingLabel = stringResource(R.string.flt_rating)
            RangeRow(
                label = ratingLabel,
                lo = filter.minRating?.let { if (it % 1.0 == 0.0) it.toInt().toString() else it.toString() },
                hi = filter.maxRating?.let { if (it % 1.0 == 0.0) it.toInt().toString() else it.toString() },
                decimal = true,
            ) { lo, hi ->
                onChange(filter.copy(minRating = lo?.toDoubleOrNull(), maxRating = hi?.toDoubleOrNull()))
            }
            if (hasYears) {
                val yearLabel = stringResource(R.string.flt_year)
                RangeRow(
                    label = yearLabel,
                    lo = filter.yearFrom?.toString(),
                    hi = filter.yearTo?.toString(),
                    decimal = false,
                ) { lo, hi ->
                    // An inverted range isn't entered on TV: editing one end
                    // engages the other at its nearest valid bound (max into a
                    // fresh min lands exactly on that year).
                    val eLo = lo?.toIntOrNull()
                    // yearTo takes the typed upper year when one parses. Otherwise it copies the
                    // new lower year only if no lower year existed before, and in every other case
                    // it becomes null.
                    val eHi = hi?.toIntOrNull()
                    // For example, with no prior yearFrom, entering 2005 with an empty upper field
                    // gives 2005 to 2005. With a prior yearFrom of 2000, clearing the upper field
                    // gives yearTo null.
                    onChange(
                        filter.copy(
                            yearFrom = eLo,
                            yearTo = eHi ?: if (filter.yearFrom == null && eLo != null) eLo else null,
                        ),
                    )
                }
            }
        }

        Row(
            Modifier.fillMaxWidth().padding(top = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End),
            verticalAlignment = Alignment.Top,
        ) {
            // Reset appears only when filter.count is positive, and it replaces the whole filter
            // with a default CatalogFilter().
            if (filter.count > 0) GhostButton(stringResource(R.string.flt_reset), { onChange(CatalogFilter()) })
            // Close only calls onClose and sends no filter change.
            GhostButton(stringResource(R.string.tool_close), onClose)
        }
    }
}

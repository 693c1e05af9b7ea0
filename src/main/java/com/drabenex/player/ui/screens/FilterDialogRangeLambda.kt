/*
 * Turns the filter dialog's two text fields into a copy of the captured filter and passes it to
 * onChange. Each call replaces both bounds of one range and leaves other fields intact.
 */
package com.drabenex.player.ui.screens

/**
 * Applies the min/max text fields of FilterDialog: the rating range when
 * [classId] is 0 (a decimal comma is accepted), the year range otherwise.
 * An empty or unparsable field clears its bound.
 */
internal class FilterDialogRangeLambda(
    private val onChange: (CatalogFilter) -> Unit,
    private val filter: CatalogFilter,
    private val classId: Int,
) : Function2<String?, String?, Unit> {
    override fun invoke(p1: String?, p2: String?) {
        if (classId == 0) {
            // For example, "4,5" becomes 4.5. Null, blank or "abc" give null, clearing only that
            // bound.
            val mn = p1?.replace(',', '.')?.toDoubleOrNull()
            val mx = p2?.replace(',', '.')?.toDoubleOrNull()
            onChange(filter.copy(minRating = mn, maxRating = mx))
        } else {
            // Years accept whole numbers only, so "1999.5" clears that bound.
            val mn = p1?.toIntOrNull()
            val mx = p2?.toIntOrNull()
            onChange(filter.copy(yearFrom = mn, yearTo = mx))
        }
    }
}

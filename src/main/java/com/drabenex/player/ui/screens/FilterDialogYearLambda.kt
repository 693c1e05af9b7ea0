/*
 * Applies one quick-pick button to a copy of the captured filter and sends it to onChange.
 */
package com.drabenex.player.ui.screens

/**
 * Quick picks of FilterDialog for a given [value]: with [classId] 0 it becomes
 * the minimum rating, otherwise the decade starting at [value] is selected.
 */
internal class FilterDialogYearLambda(
    private val onChange: (CatalogFilter) -> Unit,
    private val filter: CatalogFilter,
    private val value: Int,
    private val classId: Int,
) : Function0<Unit> {
    override fun invoke() {
        if (classId == 0) {
            // For example, 7 gives minRating 7.0, and any upper bound is removed.
            onChange(filter.copy(minRating = value.toDouble(), maxRating = null))
        } else {
            // For example, 1990 gives 1990 to 1999. This replaces the year range.
            onChange(filter.copy(yearFrom = value, yearTo = value + 9))
        }
    }
}

/*
 * Each call passes onChange a modified copy of the filter captured at construction, changing only
 * the fields its classId targets. Repeated calls on one instance therefore always start from that
 * same snapshot.
 */
package com.drabenex.player.ui.screens

/**
 * Chip actions of FilterDialog, chosen by [classId]:
 *  - 0 clears the decade (kept as the year range),
 *  - 1 clears the rating range,
 *  - 2 clears the year range,
 *  - 3 limits the years to 1989 and earlier,
 *  - anything else toggles the unwatched flag.
 */
internal class FilterDialogResetLambda(
    private val onChange: (CatalogFilter) -> Unit,
    private val filter: CatalogFilter,
    private val classId: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            0 -> onChange(filter.copy(yearFrom = null, yearTo = null))
            1 -> onChange(filter.copy(minRating = null, maxRating = null))
            2 -> onChange(filter.copy(yearFrom = null, yearTo = null))
            // yearFrom is cleared, so the range has no lower bound.
            3 -> onChange(filter.copy(yearFrom = null, yearTo = 1989))
            else -> onChange(filter.copy(unwatched = !filter.unwatched))
        }
    }
}

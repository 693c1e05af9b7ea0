/*
 * Sets a Compose produced state to at most twenty other series that share a category with the
 * given one, highest rated first.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.ProduceStateScope
import com.drabenex.player.data.Series
import com.drabenex.player.data.XtreamApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ProduceStateScope<List<Series>>.similarSeries(api: XtreamApi, series: Series) {
    // A failed fetch becomes an empty list, so the state is set to empty instead of the error
    // propagating.
    val all = runCatching { api.series() }.getOrDefault(emptyList())
    value = withContext(Dispatchers.Default) {
        // Drops the series itself by id and keeps any series with at least one category that
        // passes inCategory.
        all.filter { it.id != series.id && it.categoryIds.any { category -> series.inCategory(category) } }
            .sortedByDescending { it.rating }
            .take(20)
    }
}

/*
 * Fetches series into Compose state and never surfaces an error.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.MutableState
import com.drabenex.player.data.Series
import com.drabenex.player.data.XtreamApi

/** Falls back to an empty list when the request fails. */
internal suspend fun loadSeries(api: XtreamApi, allSeries: MutableState<List<Series>?>) {
    // Failure stores an empty list instead of leaving the previous value.
    runCatching { api.series() }
        .onSuccess { allSeries.value = it }
        .onFailure { allSeries.value = emptyList() }
}

/*
 * Fetches a series' details and routes the outcome into exactly one of two states: success sets
 * the info, any thrown error sets the error, and neither state is cleared beforehand.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.MutableState
import com.drabenex.player.data.Series
import com.drabenex.player.data.SeriesInfo
import com.drabenex.player.data.XtreamApi

suspend fun loadSeriesInfo(
    api: XtreamApi,
    series: Series,
    infoSetter: MutableState<SeriesInfo?>,
    errorSetter: MutableState<Throwable?>,
) {
    val result = runCatching { api.seriesInfo(series.id) }
    result.onSuccess { infoSetter.value = it }
        .onFailure { errorSetter.value = it }
}

/*
 * Fetches series details through the API and turns any thrown Throwable into a null result.
 */
package com.drabenex.player.ui

import com.drabenex.player.data.SeriesInfo
import com.drabenex.player.data.XtreamApi

suspend fun fetchSeriesInfo(api: XtreamApi, id: String): SeriesInfo? {
    return try {
        api.seriesInfo(id)
    } catch (e: Throwable) {
        null
    }
}

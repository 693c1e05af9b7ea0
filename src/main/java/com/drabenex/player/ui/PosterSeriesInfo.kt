/*
 * Fetches series details through the API and turns any thrown Throwable, other than cancellation, into a null result.
 */
package com.drabenex.player.ui

import com.drabenex.player.data.SeriesInfo
import com.drabenex.player.data.XtreamApi
import kotlin.coroutines.cancellation.CancellationException

suspend fun fetchSeriesInfo(api: XtreamApi, id: String): SeriesInfo? {
    return try {
        api.seriesInfo(id)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        null
    }
}

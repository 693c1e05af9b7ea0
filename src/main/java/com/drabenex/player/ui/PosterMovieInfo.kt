/*
 * Fetches movie details through the API and turns any thrown Throwable, other than cancellation, into a null result.
 */
package com.drabenex.player.ui

import com.drabenex.player.data.MovieInfo
import com.drabenex.player.data.XtreamApi
import kotlin.coroutines.cancellation.CancellationException

suspend fun fetchMovieInfo(api: XtreamApi, id: String): MovieInfo? {
    return try {
        api.movieInfo(id)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        null
    }
}

/*
 * Fetches movie details through the API and turns any thrown Throwable into a null result.
 */
package com.drabenex.player.ui

import com.drabenex.player.data.MovieInfo
import com.drabenex.player.data.XtreamApi

suspend fun fetchMovieInfo(api: XtreamApi, id: String): MovieInfo? {
    return try {
        api.movieInfo(id)
    } catch (e: Throwable) {
        null
    }
}

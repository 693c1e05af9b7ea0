/*
 * Warms caches for the hero carousel by fetching each movie's info into infos and loading its
 * image, starting nearest the current slide.
 */
package com.drabenex.player.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableIntState
import coil.Coil
import coil.request.ImageRequest
import com.drabenex.player.data.Movie
import com.drabenex.player.data.MovieInfo
import com.drabenex.player.data.XtreamApi

internal suspend fun heroPreload(movies: List<Movie>, infos: MutableMap<String, MovieInfo?>, index: MutableIntState, api: XtreamApi, context: Context) {
    // With 5 movies at index 3, the offsets 0, 1, -1, 2, 3, 4 give slides 3, 4, 2, 0, 1, 2, and
    // distinctBy drops the repeat; mod keeps negative offsets in range, and an empty list throws.
    val size = movies.size
    // Current, next and previous slides first, then the rest
    val targets = listOf(0, 1, -1).plus(2.until(size)).map { offset ->
        movies[(index.intValue + offset).mod(size)]
    }.distinctBy { it.id }
    for (m in targets) {
        // A failed lookup is stored as null, so it is not fetched again.
        if (!infos.containsKey(m.id)) {
            infos.put(m.id, runCatching { api.movieInfo(m.id) }.getOrNull())
        }
        // Falls back to the poster when there is no info or no backdrop; with neither, no image is
        // loaded.
        val url = infos[m.id]?.backdrop ?: m.poster
        if (url != null) {
            runCatching { Coil.imageLoader(context).execute(ImageRequest.Builder(context).data(url).build()) }
        }
    }
}

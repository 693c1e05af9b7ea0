/*
 * Runs one search over already loaded content and writes the channel, movie and series matches
 * into results. Names are matched case-insensitively on the Default dispatcher, and each list then
 * passes through its unlocked filter.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.MutableState

import com.drabenex.player.data.Channel
import com.drabenex.player.data.Movie
import com.drabenex.player.data.Series
import com.drabenex.player.ui.unlockedChannels

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal class OtherScreensSearchLambda(private val query: MutableState<String>, private val results: MutableState<Triple<List<Channel>, List<Movie>, List<Series>>?>, private val all: AllContent) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope): Unit {
        val q = query.value.trim()
        // For example, " a " trims to "a", which has length 1, so results is cleared and no search
        // runs.
        if (q.length < 2) { results.value = null; return };
        // debounce typing before searching
        delay(300)
        results.value = withContext(Dispatchers.Default) { val g: Triple<List<Channel>, List<Movie>, List<Series>> = run {
            // Lists that aren't loaded yet count as empty, so the search returns no matches
            // instead of failing.
            val c = (all.channels ?: emptyList()).filter { it.name.contains(q, true) }
            val m = (all.movies ?: emptyList()).filter { it.name.contains(q, true) }
            Triple(unlockedChannels(c), unlockedMovies(m), unlockedSeries((all.series ?: emptyList()).filter { it.name.contains(q, true) }))
        }; g } }
}

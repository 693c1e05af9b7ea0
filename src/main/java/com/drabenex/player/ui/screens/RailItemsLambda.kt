/*
 * Fills a horizontal rail with cards for either movies or series, depending on `classId`. Each
 * call reads the current list from the shared state.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.State
import com.drabenex.player.Nav
import com.drabenex.player.data.Movie
import com.drabenex.player.data.Series

class RailItemsLambda(
    private val list: State<List<*>>,
    private val nav: Nav,
    private val classId: Int,
) : (LazyListScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        scope: LazyListScope,
    ) {
        // `classId` 0 treats the list as movies, and any other value as series. Items are keyed by
        // `id`, so ids must be unique within the list, as lazy lists require.
        when (classId) {
            0 -> {
                scope.items(list.value as List<Movie>, key = { it.id }) { movie ->
                    MovieCard(movie, nav)
                }
            }
            else -> {
                scope.items(list.value as List<Series>, key = { it.id }) { series ->
                    SeriesCard(series, nav)
                }
            }
        }
    }
}

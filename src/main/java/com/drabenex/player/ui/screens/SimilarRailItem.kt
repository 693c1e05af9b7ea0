/*
 * Draws the "similar titles" rail on a detail screen, choosing the movie or series heading by
 * `classId`. It wraps the shared list state in a `RailItemsLambda` with a matching class id and
 * passes that to `Rail`.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.drabenex.player.Nav
import com.drabenex.player.R
import com.drabenex.player.ui.Rail

class SimilarRailItem(
    private val similarDelegate: State<List<*>>,
    private val nav: Nav,
    private val classId: Int,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        when (classId) {
            0 -> {
                val title = stringResource(R.string.det_similar_movies)
                // Remembering with these keys hands `Rail` the same lambda object across
                // recompositions until the state or `nav` changes.
                val content = remember(similarDelegate, nav) { RailItemsLambda(similarDelegate, nav, 0) }
                Rail(title, content)
            }
            else -> {
                val title = stringResource(R.string.det_similar_series)
                val content = remember(similarDelegate, nav) { RailItemsLambda(similarDelegate, nav, 1) }
                Rail(title, content)
            }
        }
    }
}

/*
 * Casts the incoming item to Movie when [count] is 0 and to Series otherwise, then appends the
 * matching Detail entry to the shared [stack].
 */
package com.drabenex.player

import com.drabenex.player.data.Movie
import com.drabenex.player.data.Series

// Adds a movie or series detail entry to [stack]; [count] selects which.
class MainActivityKtExternalSyntheticLambda4(
    private val stack: androidx.compose.runtime.snapshots.SnapshotStateList<Any>,
    private val count: Int,
) : (Any?) -> Any {
    override fun invoke(item: Any?) { when (count) {
            // Adding to a SnapshotStateList makes Compose readers of [stack] recompose, and an
            // item of the wrong type throws ClassCastException.
            0 -> stack.add(Detail.MovieD(item as Movie))
            else -> stack.add(Detail.SeriesD(item as Series))
        }
    }
}

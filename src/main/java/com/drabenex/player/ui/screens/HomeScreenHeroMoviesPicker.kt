/*
 * Builds up to six hero movies from a similar list and the full catalogue by mixing three shuffled
 * pools drawn with one time-seeded random generator.
 */
package com.drabenex.player.ui.screens

import com.drabenex.player.data.Movie
import kotlinx.coroutines.CoroutineScope
import java.util.Random

/**
 * The rotating hero list: 3 similar titles, 4 well-rated ones from the
 * top 300 and 3 from a highly-rated floor, de-duplicated by id. The
 * shuffle is deterministic per 6h slot.
 */
internal class HomeScreenHeroMoviesPicker(
    private val m: List<Movie>,
    private val similar: List<Movie>
) {
    suspend operator fun invoke(scope: CoroutineScope): List<Movie> {
        val quality = m.sortedByDescending { it.rating }.take(300)
        val goodQuality = quality.filter { it.rating >= 7.0 && !it.poster.isNullOrBlank() }
        val floor = m.filter { it.rating >= 7.5 && !it.poster.isNullOrBlank() }
            .sortedByDescending { it.rating }.take(60)
        // Dividing by 21,600,000 ms means every call within the same six-hour window seeds an
        // identical generator and yields the same order for unchanged inputs.
        val clusterMix = (Random(System.currentTimeMillis() / (6L * 60L * 60L * 1000L)))
        val mix = clusterMix.let {
            return@let similar.shuffled(it).take(3) + goodQuality.shuffled(it).take(4) +
                    floor.shuffled(it).take(3)
        }
        val distinctBy = mix.distinctBy { it.id }
        // Up to ten picks are cut to six, keeping similar titles first; if every pool is empty it
        // falls back to the six highest-rated titles.
        return distinctBy.ifEmpty { quality.take(6) }.take(6)
    }
}

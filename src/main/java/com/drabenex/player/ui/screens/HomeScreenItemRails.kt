/*
 * Draws one rail header in a home-screen lazy list. The kind value picks the localized title. A
 * remembered RailNavCallback, built from newEpSeries, nav and a kind code, goes to Rail with that
 * title. The callback is keyed on newEpSeries and nav, so recompositions reuse it until one of
 * those changes.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.drabenex.player.Nav
import com.drabenex.player.R
import com.drabenex.player.ui.Rail

/**
 * @param kind Selects the rail title: 0 [R.string.ne_rail], 1 top rated movies, 2 new series episodes,
 * 3 new in VOD, 4 movies with their count, 5 series with their count.
 */
internal class HomeScreenItemRails(
    private val kind: Int,
    private val newEpSeries: List<Any?>,
    private val nav: Nav,
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(`$this$item`: LazyItemScope) {
        // Any kind outside 0 to 4 takes the else branch, so kind 7 acts like kind 5: series title,
        // callback code 5.
        when (kind) {
            0 -> {
                val row = androidx.compose.ui.res.stringResource(R.string.ne_rail)
                // The callback gets the same list and nav in every branch; only its last argument,
                // the kind code, differs.
                val see = remember(newEpSeries, nav) { RailNavCallback(newEpSeries, nav, 0) }
                Rail(row, see)
            }
            1 -> {
                val row2 = androidx.compose.ui.res.stringResource(R.string.scr_home_top_rated_movies)
                val see2 = remember(newEpSeries, nav) { RailNavCallback(newEpSeries, nav, 1) }
                Rail(row2, see2)
            }
            2 -> {
                val row3 = androidx.compose.ui.res.stringResource(R.string.scr_home_new_series_episodes)
                val see3 = remember(newEpSeries, nav) { RailNavCallback(newEpSeries, nav, 2) }
                Rail(row3, see3)
            }
            3 -> {
                val row4 = androidx.compose.ui.res.stringResource(R.string.scr_home_new_in_vod)
                val see4 = remember(newEpSeries, nav) { RailNavCallback(newEpSeries, nav, 3) }
                Rail(row4, see4)
            }
            4 -> {
                // Kinds 4 and 5 put newEpSeries.size into the title. A list of 12 gives a count of
                // 12, and a new size shows on the next recomposition.
                val row5 = androidx.compose.ui.res.stringResource(R.string.scr_rail_movies, newEpSeries.size)
                val see5 = remember(newEpSeries, nav) { RailNavCallback(newEpSeries, nav, 4) }
                Rail(row5, see5)
            }
            else -> {
                val row6 = androidx.compose.ui.res.stringResource(R.string.scr_rail_series, newEpSeries.size)
                val see6 = remember(newEpSeries, nav) { RailNavCallback(newEpSeries, nav, 5) }
                Rail(row6, see6)
            }
        }
    }
}

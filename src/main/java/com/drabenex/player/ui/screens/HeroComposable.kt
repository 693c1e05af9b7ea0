/*
 * Recomposition callback that re-runs Hero with the api and movie list it captured, so the hero
 * section can be redrawn without its caller.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.drabenex.player.data.Movie
import com.drabenex.player.data.XtreamApi

internal class HeroComposable(private val api: XtreamApi, private val movies: List<Movie>, private val changed: Int, private val classId: Int) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, ignoredFlags: Int) {
        when (classId) {
            0 -> {
                // Bit 0 is forced on in the stored changed flags before updateChangedFlags adjusts
                // them for Hero.
                val updatedFlags = updateChangedFlags(changed or 0b1)
                Hero(api, movies, composer, updatedFlags)
            }
            else -> {
                val updatedFlags = updateChangedFlags(changed or 0b1)
                Hero(api, movies, composer, updatedFlags)
            }
        }
    }
}

/*
 * Click handler bound to one movie: invoking it passes that movie to nav.openMovie, whatever value
 * classId holds.
 */
package com.drabenex.player.ui.screens

import com.drabenex.player.Nav
import com.drabenex.player.data.Movie

internal class OpenMovieAction(private val nav: Nav, private val movie: Movie, private val classId: Int) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            0  -> nav.openMovie.invoke(movie)
            1  -> nav.openMovie.invoke(movie)
            2  -> nav.openMovie.invoke(movie)
            else -> nav.openMovie.invoke(movie)
        }
    }
}

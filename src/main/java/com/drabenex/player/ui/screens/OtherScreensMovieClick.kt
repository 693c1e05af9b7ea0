/*
 * Click callback that asks nav to open the one movie it holds.
 */
package com.drabenex.player.ui.screens

import com.drabenex.player.Nav
import com.drabenex.player.data.Movie

private class OtherScreensMovieClick(private val nav: Nav, private val movie: Movie) :
  () -> Unit {
  override fun invoke() {
    nav.openMovie(movie)
  }
}

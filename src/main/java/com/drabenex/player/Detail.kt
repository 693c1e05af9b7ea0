/*
 * An entry of the shell's detail stack: the movie or series whose detail screen is open over the
 * tabs. ShellDetailContent shows the top entry; Nav.openMovie / openSeries push one.
 */
package com.drabenex.player

import com.drabenex.player.data.Movie
import com.drabenex.player.data.Series

sealed class Detail {
    data class MovieD(val movie: Movie) : Detail()
    data class SeriesD(val series: Series) : Detail()
}

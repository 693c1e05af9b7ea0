/*
 * Composable that shows a movie's action buttons. With saved progress it shows a Resume button,
 * labelled with the clock-formatted position, and a button that starts from the beginning. Without
 * progress it shows a single Play button. The trailer, favorite and watchlist buttons follow.
 * Every play path sends a one-item list to nav.play. The focus requester is attached only to the
 * red primary button, so focus lands on Resume or Play.
 */
package com.drabenex.player.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import com.drabenex.player.Nav
import com.drabenex.player.R
import com.drabenex.player.data.Fmt
import com.drabenex.player.data.Movie
import com.drabenex.player.data.MovieInfo
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.GhostButton
import com.drabenex.player.ui.RedButton

@Composable
fun MovieActions(api: XtreamApi, movie: Movie, progress: com.drabenex.player.data.Library.Progress?, nav: Nav, playRequester: FocusRequester, info: State<MovieInfo?>) {
    // Built once and shared by every play button; the restart button sends a copy with resume set
    // to false.
    val playable = api.play(movie)
    if (progress != null) {
        RedButton(icon = Icons.Default.PlayArrow, text = stringResource(R.string.scr_resume_from, Fmt.clock(progress.position)), onClick = {
            nav.play(listOf(playable))
        }, modifier = Modifier.focusRequester(playRequester))
        GhostButton(stringResource(R.string.scr_from_start), {
            // Restart from the beginning instead of the saved position
            nav.play(listOf(playable.copy(resume = false)))
        }, icon = Icons.Default.Refresh)
    } else {
        RedButton(icon = Icons.Default.PlayArrow, text = stringResource(R.string.scr_play), onClick = {
            nav.play(listOf(playable))
        }, modifier = Modifier.focusRequester(playRequester))
    }
    // The trailer is null until info loads, and it is passed to TrailerButton as it is.
    TrailerButton(info.value?.trailer, movie.name)
    FavoriteButton("vod", movie.id)
    WatchlistButton("vod", movie.id)
}

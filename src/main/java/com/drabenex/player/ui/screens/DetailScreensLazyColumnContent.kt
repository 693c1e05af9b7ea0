/*
 * Builds the LazyColumn items of a movie detail screen. The order is a back button, a spacer, one
 * block with the hero and the action buttons, then a suggestions row if there are suggestions.
 * Compact mode drops the spacer and the hero, so only the actions follow the back button. The info
 * state is read inside its item, so the hero's duration label shows up once the details load. The
 * FocusRequester and the info state are passed through to MovieActions unchanged.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import com.drabenex.player.Nav
import com.drabenex.player.data.Movie
import com.drabenex.player.data.MovieInfo
import com.drabenex.player.data.XtreamApi

class DetailScreensLazyColumnContent(
    private val compact: Boolean,
    private val onBack: () -> Unit,
    private val canPlay: Boolean,
    private val movie: Movie,
    private val info: MutableState<MovieInfo?>,
    private val progress: com.drabenex.player.data.Library.Progress?,
    private val api: XtreamApi,
    private val nav: Nav,
    private val requester: FocusRequester,
    private val suggestions: MutableState<List<Any?>>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        lazyListScope.item { BackButton(onBack) }
        if (!compact) {
            lazyListScope.item { Spacer(Modifier.height(16.dp)) }
        }
        lazyListScope.item {
            if (!compact) {
                // MovieHero can resume playback from progress by sending the single stream from
                // api.play to nav.play. Otherwise Hero gets the movie fields, with a duration
                // label only when info has a value.
                if (canPlay) {
                    MovieHero(movie, info, BackdropBlurStrength.MOVIE, progress = progress, onResume = { nav.play(listOf(api.play(movie))) })
                } else {
                    Hero(movie.name, movie.desc, movie.year, movie.rating, movie.genre, info.value?.durationLabel(), movie.cover, null)
                }
            }
            // MovieActions attaches the requester to its primary play button.
            MovieActions(api, movie, progress, nav, requester, info)
        }
        if (suggestions.value.isNotEmpty()) {
            lazyListScope.item { SuggestionsRow(suggestions, nav) }
        }
    }
}

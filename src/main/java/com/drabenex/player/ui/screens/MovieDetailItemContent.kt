/*
 * Renders the top block of a movie detail screen: an optional poster, the title, a metadata line,
 * play buttons, a watch progress bar, the plot and the credits. Each field prefers the loaded
 * `MovieInfo` and falls back to the `Movie` listing or the saved `Library.Progress`. Reading
 * `info.value` during composition subscribes this block to the state, so it recomposes when the
 * info arrives and swaps the loading placeholder for the plot. Button clicks build playback
 * through `api.play` and hand it to `Nav.play`, resuming or from the start.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drabenex.player.Nav
import com.drabenex.player.R
import com.drabenex.player.data.Fmt
import com.drabenex.player.data.Library
import com.drabenex.player.data.Movie
import com.drabenex.player.data.MovieInfo
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.ActionBtn
import com.drabenex.player.ui.ActionRow
import com.drabenex.player.ui.Glyphs
import com.drabenex.player.ui.LoadingBox
import com.drabenex.player.ui.ProgressLine
import com.drabenex.player.ui.screenPad

/**
 * `short` tightens spacing, sizes and fonts, and `wide` decides whether the poster column appears
 * at all; `playFocus` is the caller's handle for moving focus to the main play button.
 */
class MovieDetailItemContent(
    private val short: Boolean,
    private val wide: Boolean,
    private val movie: Movie,
    private val info: MutableState<MovieInfo?>,
    private val progress: Library.Progress?,
    private val api: XtreamApi,
    private val nav: Nav,
    private val playFocus: FocusRequester,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        Row(
            Modifier.padding(horizontal = screenPad),
            horizontalArrangement = Arrangement.spacedBy(if (short) 16.dp else 24.dp),
        ) {
            if (wide) {
                // The poster from the info wins over the listing poster, so the image can change
                // once the info loads.
                Poster(info.value?.poster ?: movie.poster, Modifier.width(if (short) 120.dp else 200.dp))
            }
            Column(Modifier.widthIn(max = 640.dp)) {
                DetailTitle(movie.name)
                Spacer(Modifier.height(8.dp))
                // Without a year from the info, take a four-digit year in parentheses from the title
                val year = info.value?.year?.takeIf { it.isNotBlank() }
                    ?: Regex("\\((\\d{4})\\)").find(movie.name)?.groupValues?.get(1)
                // Without a duration from the info, use the watched duration if it is over a minute
                val duration = info.value?.duration?.takeIf { it.isNotBlank() }
                    ?: progress?.duration?.takeIf { it > 60000L }?.let { Fmt.clock(it) }
                // A rating of zero or below from the info counts as missing, so `movie.rating` is
                // shown instead.
                val rating = info.value?.rating?.takeIf { it > 0.0 } ?: movie.rating
                MetaLine(year, duration, info.value?.genre, rating)
                ExtraMeta(movie.name, info.value?.originalTitle, info.value?.age, info.value?.country)
                Spacer(Modifier.height(if (short) 10.dp else 18.dp))
                ActionRow(spacing = 12.dp) {
                    // Only one button carries `playFocus` at a time, either Resume or Play, so the
                    // focus target always exists.
                    if (progress != null) {
                        ActionBtn(
                            stringResource(R.string.det_resume),
                            Glyphs.Play,
                            true,
                            Modifier.focusRequester(playFocus),
                        ) {
                            nav.play(listOf(api.play(movie)))
                        }
                        ActionBtn(stringResource(R.string.det_restart), Glyphs.Replay, false, Modifier) {
                            // Restart starts from position 0 and keeps the saved progress
                            // untouched here.
                            nav.play(listOf(api.play(movie).copy(resume = false)))
                        }
                    } else {
                        ActionBtn(
                            stringResource(R.string.det_play),
                            Glyphs.Play,
                            true,
                            Modifier.focusRequester(playFocus),
                        ) {
                            nav.play(listOf(api.play(movie).copy(resume = false)))
                        }
                    }
                }
                if (progress != null) {
                    Spacer(Modifier.height(10.dp))
                    ProgressLine(progress.fraction, Modifier.width(260.dp))
                }
                Spacer(Modifier.height(if (short) 10.dp else 18.dp))
                // The placeholder shows only until the info loads; after that, a null plot leaves
                // the space empty.
                if (info.value == null) {
                    LoadingBox(Modifier.fillMaxWidth().height(80.dp))
                }
                info.value?.plot?.let {
                    Text(
                        it,
                        color = Color.White.copy(alpha = 0.85f),
                        fontSize = (if (short) 14 else 15).sp,
                        lineHeight = (if (short) 20 else 22).sp,
                    )
                }
                Spacer(Modifier.height(12.dp))
                Credits(info.value?.director, info.value?.cast)
            }
        }
    }
}

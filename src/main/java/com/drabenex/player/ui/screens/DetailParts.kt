/*
 * Pieces the movie and series detail screens share: back button, poster, title, meta lines,
 * credits, the trailer / favourite / watchlist buttons and the cards of the similar rails.
 */
package com.drabenex.player.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebSettings
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.drabenex.player.Nav
import com.drabenex.player.R
import com.drabenex.player.TrailerActivity
import com.drabenex.player.data.Library
import com.drabenex.player.data.Movie
import com.drabenex.player.data.Series
import com.drabenex.player.ui.GhostButton
import com.drabenex.player.ui.MediaCard
import com.drabenex.player.ui.Surface2
import com.drabenex.player.ui.TextDim
import com.drabenex.player.ui.WatchNext
import com.drabenex.player.ui.screenPad

/** How far a saved position is into its item, 0 to 1. */
val Library.Progress.fraction: Float
    get() = if (duration > 0) (position.toFloat() / duration).coerceIn(0f, 1f) else 0f

@Composable
fun BackButton(onBack: () -> Unit) {
    // The 12dp taken off the start offsets the icon button's inner padding (a 24dp icon in a 48dp
    // target), so the arrow lines up with the content at screenPad.
    IconButton(onBack, Modifier.padding(start = screenPad - 12.dp, top = 8.dp)) {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.det_back), tint = Color.White)
    }
}

@Composable
fun Poster(url: String?, modifier: Modifier = Modifier) {
    // A 2:3 box, for example 120dp wide gives 180dp high; the Surface2 background shows while the
    // image loads or if it fails, and it has no content description.
    AsyncImage(url, null, modifier.aspectRatio(2f / 3f).clip(RoundedCornerShape(10.dp)).background(Surface2),
        contentScale = ContentScale.Crop)
}

@Composable
fun DetailTitle(title: String) {
    Text(title, color = Color.White, fontSize = 26.sp, fontWeight = FontWeight.Bold, lineHeight = 30.sp)
}

/** Year, duration (or season count), genre and rating on one dim line; missing parts are left out. */
@Composable
fun MetaLine(year: String?, second: String?, genre: String?, rating: Double) {
    // Blank parts are dropped and a rating of 0 or less is left out; for example "2019", null,
    // "Drama" and 7.24 give "2019  ·  Drama  ·  ★ 7.2". String.format uses the default locale, so
    // some languages show a decimal comma.
    val parts = listOfNotNull(year, second, genre).filter { it.isNotBlank() } +
        listOfNotNull(if (rating > 0) "\u2605 %.1f".format(rating) else null)
    Text(parts.joinToString("  \u00b7  "), color = TextDim, fontSize = 14.sp)
}

/** Original title (when it differs from [name]), age rating and country. */
@Composable
fun ExtraMeta(name: String, originalTitle: String?, age: String?, country: String?) {
    // The comparison with name is exact, so a title differing only in case still counts as
    // different.
    val original = originalTitle?.takeIf { it.isNotBlank() && it != name }?.let { stringResource(R.string.det_original_title, it) }
    val line = listOfNotNull(original, age, country).filter { it.isNotBlank() }.joinToString("  \u00b7  ")
    // When no part is left, nothing is drawn, not even the padding.
    if (line.isNotEmpty()) Text(line, Modifier.padding(top = 4.dp), color = TextDim, fontSize = 13.sp)
}

@Composable
fun Credits(director: String?, cast: String?) {
    // Null or blank values draw nothing; the cast is cut at three lines.
    director?.takeIf { it.isNotBlank() }?.let { Text(stringResource(R.string.det_director, it), color = TextDim, fontSize = 13.sp) }
    cast?.takeIf { it.isNotBlank() }?.let { Text(stringResource(R.string.det_cast, it), color = TextDim, fontSize = 13.sp, maxLines = 3) }
}

/** Opens the trailer in an app that shows YouTube links. */
fun openTrailer(context: Context, youtubeId: String) {
    // runCatching swallows the failure when no app handles the link, so nothing happens then.
    runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=$youtubeId"))) }
}

/** Plays the trailer in TrailerActivity when a WebView is available, else hands it off. */
fun playTrailer(context: Context, youtubeId: String, title: String?) {
    // getDefaultUserAgent throws when no WebView is installed or usable, which is used here as the
    // test for playing in-app.
    if (runCatching { WebSettings.getDefaultUserAgent(context) }.isSuccess) {
        context.startActivity(Intent(context, TrailerActivity::class.java).putExtra("youtubeId", youtubeId).putExtra("title", title))
    } else openTrailer(context, youtubeId)
}

/** Shown only when the item has a trailer. */
@Composable
fun TrailerButton(trailer: String?, title: String) {
    val context = LocalContext.current
    // A null or blank trailer shows no button at all.
    if (!trailer.isNullOrBlank()) GhostButton(stringResource(R.string.det_trailer), { playTrailer(context, trailer, title) }, icon = Icons.Filled.Movie)
}

@Composable
fun FavoriteButton(kind: String, id: String) {
    // Read only for its side effect: it ties this button to Library.version, so a toggle that
    // bumps the version redraws the heart.
    Library.version
    val on = Library.isFavorite(kind, id)
    GhostButton(stringResource(R.string.det_favorite), { DetailScreensSyntheticLambda0(0, kind, id)() },
        icon = if (on) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder)
}

@Composable
fun WatchlistButton(kind: String, id: String) {
    Library.version
    val on = id in Library.watchlist(kind)
    val context = LocalContext.current
    // After the toggle, WatchNext.syncLater is called with the same context.
    GhostButton(stringResource(R.string.det_watchlist), { DetailScreensSyntheticLambda0(2, kind, id)(); WatchNext.syncLater(context) },
        icon = if (on) Icons.Filled.Check else Icons.Filled.Add)
}

/**
 * The card's click goes through OpenMovieAction built from nav and the movie.
 */
@Composable
fun MovieCard(movie: Movie, nav: Nav) = MediaCard(movie, onClick = OpenMovieAction(nav, movie, 0))

@Composable
fun SeriesCard(series: Series, nav: Nav) = MediaCard(series, onClick = OpenSeriesAction(nav, series, 0))

/*
 * Cycles endlessly through a pool of poster items, fetching each one's movie or series details,
 * dropping adult titles, loading the backdrop and publishing a Slide into shared state. metaText
 * and parts build the data line under each slide, and isAdultAge reads the age field.
 */
package com.drabenex.player.ui

import android.content.Context
import android.os.SystemClock
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.asAndroidBitmap
import com.drabenex.player.R
import com.drabenex.player.data.MovieInfo
import com.drabenex.player.data.SeriesInfo
import java.util.Locale
import kotlin.random.Random
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

// Loop infinito de slides. Cada ~18 s se pasa a la siguiente portada, recién cuando ya está cargada
// en memoria. Se saltan los títulos adultos (por `age` o por género). Si la imagen no carga se pasa
// a la siguiente portada; con 4 fallos seguidos sin ningún slide mostrado → `onFail()`.
private suspend fun posterSlidesLoop(ctx: Context, slide: MutableState<Slide?>, onFail: () -> Unit) {
    // A missing pool or an empty item list ends the loop at once through onFail.
    val (cfg, ss) = PosterPool.get() ?: return onFail()
    if (ss.isEmpty()) return onFail()
    // A random start varies the first poster between runs; i only grows, and the modulo wraps it
    // over the list.
    var i = Random.nextInt(ss.size); var lastShownAt = 0L; var fails = 0; var variant = 0
    while (true) {
        val sh = ss[i % ss.size]; i++
        val m = sh.movieId?.let { withTimeoutOrNull(6000) { fetchMovie(cfg, it) } }
        val s = sh.seriesId?.let { withTimeoutOrNull(6000) { fetchSeries(cfg, it) } }
        val url = m?.backdrop ?: s?.backdrop
        val plot = (m?.plot ?: s?.plot)?.trim()?.takeIf { it.length > 20 }
        val age = m?.age ?: s?.age
        if (isAdultAge(age) || unsafe(m?.genre, s?.genre)) continue
        val img = withTimeoutOrNull(12_000) { realImg(url, ctx, sh) }
        val meta = metaText(ctx, sh, m, s)
        if (img == null) {
            fails++
            if (slide.value == null && fails >= 4) return onFail()
            // Backoff example: with 5 items, the 6th failure in a row waits 60 s instead of 1 s.
            delay(if (fails > ss.size) 60_000L else 1_000L); continue
        }
        // El primer slide aparece apenas carga; los siguientes esperan a completar los 18 s.
        val wait = lastShownAt + 18_000L - SystemClock.elapsedRealtime()
        if (slide.value != null && wait > 0) delay(wait)
        fails = 0
        // Landscape is true only when there is a backdrop URL and the bitmap is wider than tall;
        // variant changes on every slide.
        slide.value = Slide(img, url?.let { true } == true && img.asAndroidBitmap().width > img.asAndroidBitmap().height, sh.title, variant++, meta, sh.reason, plot)
        lastShownAt = SystemClock.elapsedRealtime()
    }
}

// Partes de la línea de datos (género, año, rating) tomadas del catálogo. Las partes se filtran de
// a una: nada inventado.
private fun parts(genre: String?, year: String?, rating: Double?) = listOfNotNull(
    genre?.split(',', '/')?.firstOrNull()?.trim()?.takeIf { it.isNotEmpty() },
    year?.take(4)?.takeIf { it.isNotBlank() },
    rating?.takeIf { it > 0 }?.let { "★ ${"%.1f".format(Locale.US, it)}" })

/**
 * Series items always lead with the episode label or the generic series text, so they never give
 * null; movies give null when the fetch failed or no part survives.
 */
private fun metaText(ctx: Context, sh: PosterItem, m: MovieInfo?, s: SeriesInfo?): String? =
    if (sh.movieId == null)
        listOf(sh.episodeLabel ?: ctx.getString(R.string.ss_kind_series))
            .plus(parts(s?.genre, s?.year, s?.rating)).joinToString("  ·  ")
    else if (m == null) null
    else parts(m.genre, m.year, m.rating).joinToString("  ·  ").ifEmpty { null }

// Adulto por campo `age`: si viene clasificado de 18 para arriba no entra. Sin clasificación → pasa.
private fun isAdultAge(raw: String?): Boolean {
    val a = raw?.trim()?.uppercase() ?: return false
    if (a == "X" || a == "XXX") return true
    if (a.startsWith("NC-17") || a.startsWith("R18") || a.startsWith("R-18")) return true
    // The first run of digits decides: "16+" and "TV-MA" pass, while "R 21" counts as adult.
    return Regex("""\d+""").find(a)?.value?.toIntOrNull()?.let { it >= 18 } ?: false
}

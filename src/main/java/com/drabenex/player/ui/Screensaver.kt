/*
 * Renders the idle screensaver: either a drifting logo and clock, or a slideshow of poster images
 * with a slow pan and zoom, an animated caption, a corner clock and a progress bar.
 * ScreensaverOverlay fades Screensaver in and out. Screensaver shows PosterSlides when the style
 * is "posters", and LogoClock otherwise or once the slides run out. PosterSlides walks the picks
 * from Library, filters them through unsafe and loads each image with loadBitmap. It then
 * publishes a Slide every 15 seconds, which SlideView and Caption animate. Library.reduceMotion is
 * checked in several places to replace long animations with snaps or short tweens.
 */
package com.drabenex.player.ui

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.text.format.DateFormat
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.Coil
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.request.SuccessResult
import coil.size.Scale
import com.drabenex.player.Logo
import com.drabenex.player.R
import com.drabenex.player.data.Library
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.random.Random
import kotlinx.coroutines.delay

/** Palabras extra que marcan contenido adulto. */
val EXTRA_ADULT = listOf(
    "erotica", "sexy", "nsfw", "hentai", "playboy", "onlyfans",
    "softcore", "hardcore", "porno",
)

/** Desplazamiento lento (x, y) del contenido. */
@Composable
fun rememberDrift(
    maxX: Float,
    maxY: Float,
    period: Long = 40_000,
): Pair<Animatable<Float, AnimationVector1D>, Animatable<Float, AnimationVector1D>> {
    // The two Animatables are remembered so their offsets survive recomposition. Callers read
    // .value inside graphicsLayer, so each frame of movement is a layer update rather than a
    // recomposition.
    val dx = remember { Animatable(0f) }
    val dy = remember { Animatable(0f) }
    // Keyed on the bounds, so a size change cancels the loop and restarts it from the current
    // offsets. Each target lies in [-max/2, max/2): with maxX = 320 the x offset wanders within
    // ±160 px. dx moves first and dy only after it, each taking the full period, so one cycle
    // lasts twice the period.
    LaunchedEffect(maxX, maxY) {
        while (true) {
            dx.animateTo(Random.nextFloat() * maxX - maxX / 2, tween(period.toInt()))
            dy.animateTo(Random.nextFloat() * maxY - maxY / 2, tween(period.toInt()))
        }
    }
    return Pair(dx, dy)
}

/** Hora actual, refrescada cada minuto. */
@Composable
private fun rememberMinute(): Long {
    // now is observable state, so each write recomposes the callers that read it.
    var now by remember { mutableStateOf(System.currentTimeMillis()) }
    LaunchedEffect(Unit) {
        while (true) {
            now = System.currentTimeMillis()
            // Sleeps until the next minute boundary instead of a flat minute, so the display
            // changes right at the new minute. At 45.3 s past the minute, now % 60000 is 45300 and
            // the delay is 14700 ms. Exactly on the boundary, the delay is a full 60000 ms.
            delay(60_000 - now % 60_000)
        }
    }
    return now
}

/** Reloj + fecha, con sombra. */
@Composable
fun ClockText(clockSize: Int, dateSize: Int, align: Alignment.Horizontal = Alignment.CenterHorizontally) {
    val ctx = LocalContext.current
    val now = rememberMinute()

    // API 24 introduced the locale list; older versions fall back to the single locale field.
    val locale = remember {
        if (Build.VERSION.SDK_INT >= 24) ctx.resources.configuration.locales[0]
        else ctx.resources.configuration.locale
    }
    // Formatters are rebuilt only when the locale changes, and the 24-hour setting is also read
    // only at that time. The skeletons let the platform order the fields for the locale.
    // "EEEEdMMMM" asks for the full weekday, the day and the full month name.
    val (timeFmt, dateFmt) = remember(locale) {
        val h = if (DateFormat.is24HourFormat(ctx)) "Hm" else "hm"
        Pair(
            SimpleDateFormat(DateFormat.getBestDateTimePattern(locale, h), locale),
            SimpleDateFormat(DateFormat.getBestDateTimePattern(locale, "EEEEdMMMM"), locale),
        )
    }
    val date = Date(now)
    Column(horizontalAlignment = align) {
        val shadow = Shadow(Color.Black.copy(alpha = 0.8f), Offset(0f, 2f), 8f)
        Text(
            timeFmt.format(date), color = Color.White, fontSize = clockSize.sp,
            fontWeight = FontWeight.Light,
            style = TextStyle(shadow = shadow),
        )
        // Some languages format dates in lowercase, so the first character is title-cased for the
        // locale: "lunes, 3 de marzo" becomes "Lunes, 3 de marzo".
        Text(
            dateFmt.format(date).replaceFirstChar { it.titlecase(locale) },
            color = Color.White.copy(alpha = 0.8f), fontSize = dateSize.sp,
            style = TextStyle(shadow = shadow),
        )
    }
}

/** Logo + reloj; el salvapantallas cuando no hay afiches. */
@Composable
fun LogoClock() {
    BoxWithConstraints(Modifier.fillMaxSize()) {
        val density = LocalDensity.current
        // The drift bounds are a sixth of the screen in pixels. On a 1920 px wide screen this
        // moves the block up to 160 px either way horizontally.
        val (dx, dy) = rememberDrift(
            with(density) { (maxWidth / 6).toPx() },
            with(density) { (maxHeight / 6).toPx() },
        )
        Column(
            Modifier
                .align(Alignment.Center)
                .graphicsLayer {
                    // The translation is applied in the graphics layer, which moves the drawn
                    // block without changing its layout.
                    translationX = dx.value
                    translationY = dy.value
                },
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Logo(36)
            ClockText(64, 18)
        }
    }
}

/** Afiches en secuencia con logo, reloj y barra de progreso. */
@Composable
fun PosterSlides(onExhausted: () -> Unit) {
    val context = LocalContext.current
    // Stays null until the first image is ready, and the logo clock is shown until then.
    val slide = remember { mutableStateOf<Slide?>(null) }
    // Runs once while PosterSlides stays composed; leaving composition cancels it, even mid-delay.
    // A pick is skipped when unsafe flags its text, when it has no image, or when its image fails
    // to load or isn't a bitmap. index counts only the slides actually shown, so pan direction
    // alternates among them.
    LaunchedEffect(Unit) {
        val metrics = context.resources.displayMetrics
        var index = 0
        for (pick in Library.screensaverPicks()) {
            if (unsafe(pick.title, pick.plot)) continue
            val bitmap = loadBitmap(context, pick.image ?: continue, metrics.widthPixels, metrics.heightPixels)
                ?: continue
            slide.value = Slide(
                index = index++, bitmap = bitmap, title = pick.title,
                meta = pick.meta, plot = pick.plot, reason = pick.reason,
            )
            // Each slide stays for 15 seconds, the same length as the progress bar's run.
            delay(15_000)
        }
        // Reached after every pick has been shown or skipped. If no pick was shown, the logo clock
        // stays on screen until the callback takes effect.
        onExhausted()
    }
    val current = slide.value
    if (current == null) {
        LogoClock()
        return
    }
    Box(
        Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(Bg, Color.Black))),
    ) {
        val spec: FiniteAnimationSpec<Float> = if (Library.reduceMotion) snap() else tween(1500)
        // Crossfade is keyed on the Slide value, so each new Slide fades over the old one in 1.5
        // s. Under reduced motion it replaces the old one instantly.
        Crossfade(current, animationSpec = spec, label = "screensaver") { SlideView(it) }

        val density = LocalDensity.current
        // A smaller drift with a shorter period than LogoClock's, so the corner badge shifts only
        // a few dp.
        val (dx, dy) = rememberDrift(
            with(density) { 18.dp.toPx() },
            with(density) { 14.dp.toPx() },
            25_000L,
        )
        Column(
            Modifier
                .align(Alignment.TopEnd)
                .padding(horizontal = 48.dp, vertical = 32.dp)
                .graphicsLayer {
                    translationX = dx.value
                    translationY = dy.value
                },
            horizontalAlignment = Alignment.End,
        ) {
            Column(
                Modifier
                    .background(Color.Black.copy(alpha = 0.38f), RoundedCornerShape(16.dp))
                    .padding(horizontal = 18.dp, vertical = 12.dp),
                horizontalAlignment = Alignment.End,
            ) {
                Logo(22)
                ClockText(34, 13, Alignment.End)
            }
        }

        // Barra de progreso del slide actual.
        val progress = remember(current) { Animatable(0f) }
        // remember(current) gives each slide a fresh Animatable, so the bar restarts from zero.
        // Its 15 s linear run matches the slide delay, so the bar fills as the next slide arrives.
        LaunchedEffect(current) {
            progress.animateTo(1f, tween(15_000, easing = LinearEasing))
        }
        // fillMaxWidth takes the fraction directly: 0.5 after 7.5 s covers half the width.
        Box(
            Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth(progress.value)
                .height(3.dp)
                .background(Red.copy(alpha = 0.8f), RectangleShape),
        )
    }
}

/**
 * Draws one slide. The image covers the view at baseScale, is enlarged a further 8% to leave room
 * to pan sideways, and grows by another 4% while it pans over 14 seconds.
 */
@Composable
internal fun SlideView(slide: Slide) {
    // Under reduced motion t stays at 1, so the image holds still at its end position. Otherwise t
    // restarts from 0 for each new slide.
    val t = remember(slide) { Animatable(1f) }
    LaunchedEffect(slide) {
        if (!Library.reduceMotion) t.snapTo(0f)
        t.animateTo(1f, tween(if (Library.reduceMotion) 100 else 14_000, easing = LinearEasing))
    }
    // Even indices pan one way and odd ones the other, so consecutive slides alternate direction.
    val dirRight = slide.index % 2 == 0

    BoxWithConstraints(Modifier.fillMaxSize()) {
        val vW = with(LocalDensity.current) { maxWidth.toPx() }
        val vH = with(LocalDensity.current) { maxHeight.toPx() }
        val iw = slide.bitmap.width.toFloat()
        val ih = slide.bitmap.height.toFloat()
        // The cover scale takes the larger ratio so the image fills both axes. For a 1920×1080
        // view and a 1000×1500 image it is max(1.92, 0.72) = 1.92.
        val baseScale = Math.max(vW / iw, vH / ih)
        val extra = 1.08f
        // Half of the overflow width at the 8% size. In that example 1000 × 1.92 × 1.08 = 2073.6
        // px, so travelX = 76.8 px.
        val travelX = ((iw * baseScale * extra) - vW) / 2f

        Canvas(Modifier.fillMaxSize()) {
            // t is read inside the draw scope, so each animation frame redraws the canvas without
            // recomposing.
            val frac = t.value
            // With dirRight the offset goes from 0 to -travelX; otherwise it goes from -travelX to
            // 0. At scale 1.08, an offset of -travelX puts the image's right edge on the view's
            // right edge.
            val dx = if (dirRight) -travelX * frac else -travelX * (1 - frac)
            val scale = baseScale * (extra + (0.04f * frac))  // zoom lento muy sutil
            val drawW = (iw * scale)
            val drawH = (ih * scale)
            val cx = (vW - drawW) / 2 + dx
            // Only the horizontal position pans; the image is always centered vertically.
            val cy = (vH - drawH) / 2
            drawImage(
                slide.bitmap,
                dstOffset = IntOffset(cx.toInt(), cy.toInt()),
                dstSize = IntSize(drawW.toInt(), drawH.toInt()),
                filterQuality = FilterQuality.High,
            )
            // Vignette
            drawRect(
                brush = Brush.verticalGradient(
                    colors = listOf(Color.Black.copy(alpha = 0.30f), Color.Transparent, Color.Transparent, Color.Black.copy(alpha = 0.60f)),
                    startY = 0f, endY = size.height,
                )
            )
        }
        // Texto abajo-izquierda (caption).
        Caption(slide, 2, Modifier.align(Alignment.BottomStart).padding(start = 56.dp, end = 200.dp, bottom = 64.dp))
    }
}

/** Leyenda del slide con la animación de texto: razón, título, meta y plot. */
@Composable
internal fun Caption(slide: Slide, plotLines: Int, modifier: Modifier) {
    // Under reduced motion every value starts at its final state, and the effect below changes
    // nothing.
    val animate = !Library.reduceMotion
    val opacity = remember(slide) { Animatable(if (animate) 0f else 1f) }
    val plotOpacity = remember(slide) { Animatable(if (animate) 0f else 1f) }
    // A plotLines of 0 hides the plot entirely; a null plot also gives no words.
    val plotWords = remember(plotLines, slide) {
        if (plotLines > 0) slide.plot?.split(' ') ?: emptyList() else emptyList()
    }
    val wordsShown = remember(slide) { mutableStateOf(if (animate) 0 else plotWords.size) }

    // The steps run in sequence. First the title block fades in and rises over 650 ms, then the
    // meta line fades in over 500 ms. Then the plot words appear two at a time every 28 ms, so 40
    // words take 20 steps, at least 560 ms. The effect is keyed on the slide, so a new slide
    // cancels it and starts again.
    LaunchedEffect(slide) {
        if (animate) opacity.animateTo(1f, tween(650))
        if (animate) plotOpacity.animateTo(1f, tween(500))
        if (animate) {
            wordsShown.value = 0
            while (wordsShown.value < plotWords.size) {
                // coerceAtMost stops the count at the word total: with 39 words it ends at 39, not
                // 40.
                wordsShown.value = (wordsShown.value + 2).coerceAtMost(plotWords.size)
                delay(28)
            }
        }
    }

    val px = with(LocalDensity.current) { 24.dp.toPx() }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Column(
            Modifier.graphicsLayer {
                alpha = opacity.value
                // At opacity 0 the block sits 24 dp lower, and it rises into place as it fades in.
                translationY = (1f - opacity.value) * px
            },
        ) {
            // The badge and its spacer appear only when the slide has a reason.
            slide.reason?.let { r ->
                val reasonLabel = when (r) {
                    Reason.FOR_YOU     -> stringResource(R.string.ss_for_you)
                    Reason.CONTINUE    -> stringResource(R.string.ss_continue)
                    Reason.NEW         -> stringResource(R.string.ss_new_in_list)
                }.uppercase()
                Text(
                    reasonLabel,
                    color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold,
                    modifier = Modifier
                        .background(Red, RoundedCornerShape(4.dp))
                        .padding(horizontal = 8.dp, vertical = 3.dp),
                    letterSpacing = 1.4.sp,
                )
                Spacer(Modifier.height(10.dp))
            }
            Text(
                slide.title,
                color = Color.White, fontSize = 34.sp, fontWeight = FontWeight.Bold,
                lineHeight = 38.sp, overflow = TextOverflow.Ellipsis, maxLines = 2,
            )
        }
        // The meta line uses the second opacity, so it appears after the title block.
        slide.meta?.let {
            Spacer(Modifier.height(8.dp))
            Text(
                it, color = Color.White.copy(alpha = 0.75f), fontSize = 15.sp,
                modifier = Modifier.graphicsLayer { alpha = plotOpacity.value },
                overflow = TextOverflow.Ellipsis, maxLines = 1,
            )
        }
        if (plotWords.isNotEmpty()) {
            Spacer(Modifier.height(10.dp))
            Box(contentAlignment = Alignment.TopStart) {
                // The full plot is drawn in transparent text underneath to reserve the final size.
                // Without it, the box would grow line by line as the words appear.
                Text(
                    slide.plot ?: "",
                    color = Color.Transparent, fontSize = 15.sp, lineHeight = 21.sp,
                    overflow = TextOverflow.Ellipsis, maxLines = plotLines,
                )
                // It uses the same font size, line height and line limit as the hidden copy, so
                // revealed words land where the full text sits.
                Text(
                    plotWords.take(wordsShown.value).joinToString(" "),
                    color = Color.White.copy(alpha = 0.85f), fontSize = 15.sp, lineHeight = 21.sp,
                    overflow = TextOverflow.Ellipsis, maxLines = plotLines,
                )
            }
        }
    }
}

/**
 * Only the exact style "posters" selects poster slides. exhausted is remembered here, so once the
 * slides run out LogoClock stays for as long as this content remains composed.
 */
@Composable
fun Screensaver(style: String, modifier: Modifier = Modifier) {
    val exhausted = remember { mutableStateOf(false) }
    Box(modifier.fillMaxSize().background(Color.Black)) {
        if (style == "posters" && !exhausted.value) {
            PosterSlides(onExhausted = { exhausted.value = true })
        } else {
            LogoClock()
        }
    }
}

/** Muestra el salvapantallas con fundido mientras `saver.showing`. */
@Composable
internal fun ScreensaverOverlay(saver: IdleScreensaver) {
    // Fades in over 800 ms and out over 250 ms. AnimatedVisibility removes its content once
    // hidden, so the next showing starts Screensaver with fresh state.
    AnimatedVisibility(
        visible = saver.showing,
        enter = fadeIn(tween(800)),
        exit = fadeOut(tween(250)),
    ) {
        // Library.screensaverStyle is read each time this content composes.
        Screensaver(Library.screensaverStyle)
    }
}

/** Carga la imagen con Coil escalada a w×h. */
private suspend fun loadBitmap(ctx: Context, url: String, w: Int, h: Int): ImageBitmap? {
    // The request is sized to the display's pixels with Scale.FILL, so the decoded image covers
    // the screen. The memory cache is read, but new results are not written into it.
    val req = ImageRequest.Builder(ctx)
        .data(url)
        .size(w, h)
        .scale(Scale.FILL)
        .memoryCachePolicy(CachePolicy.READ_ONLY)
        .build()
    val result = Coil.imageLoader(ctx).execute(req)
    // Any non-success result yields null, and PosterSlides then skips that pick.
    val drawn = (result as? SuccessResult)?.drawable ?: return null
    // Only bitmap-backed drawables are converted; any other drawable type also yields null.
    return (drawn as? BitmapDrawable)?.bitmap?.asImageBitmap()
}

/** True si algún nombre es adulto según Library o contiene un término de EXTRA_ADULT. */
private fun unsafe(vararg names: String?): Boolean {
    // Null names are skipped, so a pick with a null plot is judged by its title alone. Each name
    // is checked first with Library.isAdultName, then against EXTRA_ADULT as case-insensitive
    // substrings: a title containing "NSFW" matches "nsfw". The first match returns true.
    for (name in names) {
        if (name == null) continue
        if (Library.isAdultName(name)) return true
        for (bad in EXTRA_ADULT) if (name.contains(bad, ignoreCase = true)) return true
    }
    return false
}

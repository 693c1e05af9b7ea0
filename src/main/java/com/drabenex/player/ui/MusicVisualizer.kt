/*
 * The music visualizer drawn over a radio channel: MusicVisualizer taps the audio of one source
 * (SourceEffect), steps the shared engine once per frame (musicVisualizerFrameLoop, which runs
 * VisualizerFrameLambda: FFT levels, bass, beats, rings and the particle pools of VizEngine) and
 * draws the frame through VisualizerCanvasScene, which crossfades the Mix scenes. musicVisualizerScene
 * paints one style from that state. Lite mode (weak device) halves the frame rate and the detail.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.drabenex.player.data.Library
import com.drabenex.player.player.Spectrum
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/** Draws [style] from the audio of [source] (the player's tap number); OFF draws nothing. */
@Composable
fun MusicVisualizer(style: VisualStyle, modifier: Modifier = Modifier, source: Int = 0) {
    if (style == VisualStyle.OFF) return
    DisposableEffect(source) { SourceEffect(source).invoke(this) }
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    val lite = Library.weakDevice
    val current = rememberUpdatedState(style)
    val frame = remember { mutableLongStateOf(0L) }
    val paint = remember { Paint() }
    LaunchedEffect(lifecycle, lite) { musicVisualizerFrameLoop(lifecycle, lite, current, frame) }
    Canvas(modifier) {
        // The pools are made by the frame step of the style that uses them; until then, empty ones.
        VisualizerCanvasScene(
            style, lite, frame, VizEngine.spectrum, VizEngine.rings,
            VizEngine.sparks ?: Sparks(0), VizEngine.flames ?: Flames(0), VizEngine.snow ?: Snow(0),
            VizEngine.bokeh ?: Bokeh(0), paint,
        ).invoke(this)
    }
}

private fun hue(h: Float, alpha: Float = 1f, v: Float = 1f) =
    Color.hsv(((h % 360f) + 360f) % 360f, 0.8f, v.coerceIn(0f, 1f), alpha.coerceIn(0f, 1f))

/**
 * Paints one [style] at time [t] (seconds) from the shared [spectrum] (48 levels and peaks, the wave,
 * bass and energy), the beat [rings] and the particle pools. Particle positions are fractions of
 * the size; flames count up from the bottom, the others down from the top.
 */
internal fun musicVisualizerScene(
    scope: DrawScope, spectrum: Spectrum, t: Float, lite: Boolean, rings: ArrayList<*>,
    sparks: Sparks, flames: Flames, snow: Snow, bokeh: Bokeh, style: VisualStyle,
) = with(scope) {
    val w = size.width
    val h = size.height
    val lv = spectrum.levels
    val n = spectrum.bands
    val c = Offset(w / 2f, h / 2f)
    val base = t * 20f
    fun drawRings() = rings.forEach { r ->
        r as Ring
        drawCircle(hue(r.hue, r.alpha), r.radius * minOf(w, h), c, style = Stroke(3f))
    }
    when (style) {
        VisualStyle.SPECTRUM -> {
            val bw = w / n
            for (i in 0 until n) {
                val bh = lv[i] * h * 0.85f
                drawRect(hue(base + i * 6f), Offset(i * bw + 1f, h - bh), androidx.compose.ui.geometry.Size(bw - 2f, bh))
                drawRect(Color.White, Offset(i * bw + 1f, h - spectrum.peaks[i] * h * 0.85f - 3f), androidx.compose.ui.geometry.Size(bw - 2f, 3f))
            }
        }
        VisualStyle.CIRCLE, VisualStyle.KALEIDOSCOPE -> {
            val r0 = minOf(w, h) * (0.18f + spectrum.bass * 0.05f)
            val arms = if (style == VisualStyle.CIRCLE) 1 else if (lite) 4 else 6
            for (a in 0 until arms) rotate(a * 360f / arms + if (arms > 1) t * 8f else 0f, c) {
                for (i in 0 until n) {
                    val ang = (i.toFloat() / n * (if (arms > 1) 1f / arms else 1f)) * 2f * PI.toFloat()
                    val len = lv[i] * minOf(w, h) * 0.3f
                    val d = Offset(cos(ang), sin(ang))
                    drawLine(hue(base + i * 7f), c + d * r0, c + d * (r0 + len), strokeWidth = if (lite) 3f else 5f)
                }
            }
            drawRings()
        }
        VisualStyle.WAVE -> {
            val wave = spectrum.wave
            val step = if (lite) 8 else 4
            val path = Path()
            for (i in wave.indices step step) {
                val p = Offset(i.toFloat() / wave.size * w, h / 2f + wave[i] * h * 0.4f)
                if (i == 0) path.moveTo(p.x, p.y) else path.lineTo(p.x, p.y)
            }
            drawPath(path, hue(base), style = Stroke(4f))
        }
        VisualStyle.AMBIENCE, VisualStyle.AURORA -> {
            val bandsShown = if (lite) 3 else 5
            for (k in 0 until bandsShown) {
                val e = lv[(k * n / bandsShown).coerceIn(0, n - 1)]
                val y = h * (0.2f + 0.15f * k) + sin(t * 0.6f + k) * h * 0.05f
                val color = hue(base + k * 40f + if (style == VisualStyle.AURORA) 120f else 0f, 0.25f + e * 0.6f)
                drawRect(Brush.verticalGradient(listOf(Color.Transparent, color, Color.Transparent), y - h * 0.2f, y + h * 0.2f))
            }
            drawRings()
        }
        VisualStyle.LIGHTS -> for (i in 0 until bokeh.n) {
            val r = bokeh.radius[i] * minOf(w, h) * (1f + bokeh.glow[i] * 0.6f)
            drawCircle(
                Brush.radialGradient(listOf(hue(base + bokeh.hueOffset[i], 0.2f + bokeh.glow[i] * 0.6f), Color.Transparent),
                    Offset(bokeh.x[i] * w, bokeh.y[i] * h), r),
                r, Offset(bokeh.x[i] * w, bokeh.y[i] * h),
            )
        }
        VisualStyle.FLAMES -> {
            drawRect(Brush.verticalGradient(listOf(Color.Transparent, Color(0xFF7A1E00).copy(alpha = 0.3f + spectrum.bass * 0.4f)), h * 0.5f, h))
            for (i in 0 until flames.n) if (flames.life[i] > 0f) {
                val life = flames.life[i]
                drawCircle(hue(10f + 40f * life, life, 0.6f + life * 0.4f), flames.size[i] * w * (0.5f + life),
                    Offset(flames.x[i] * w, h - flames.y[i] * h))
            }
        }
        VisualStyle.FIREWORKS, VisualStyle.NEW_YEAR -> {
            if (style == VisualStyle.NEW_YEAR) for (i in 0 until snow.n) {
                drawCircle(Color.White.copy(alpha = 0.7f), snow.size[i] * w, Offset(snow.x[i] * w, snow.y[i] * h))
            }
            val f = sparks.flash
            if (f[2] > 0f) drawCircle(hue(f[3], f[2] * 0.25f), minOf(w, h) * 0.3f, Offset(f[0] * w, f[1] * h))
            for (i in 0 until sparks.n) if (sparks.life[i] > 0f) {
                drawCircle(hue(sparks.hue[i], sparks.life[i]), if (lite) 2.5f else 3.5f, Offset(sparks.x[i] * w, sparks.y[i] * h))
            }
        }
        VisualStyle.OFF, VisualStyle.MIX -> Unit
    }
}

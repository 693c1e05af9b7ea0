/*
 * Runs on every draw pass and hands all painting to musicVisualizerScene, passing the same
 * spectrum, scene item list and effect objects each time. For MIX it takes the previous style, the
 * current style and the fade start from MixState, so those values decide what appears on screen.
 */
package com.drabenex.player.ui

import android.os.SystemClock

import androidx.compose.runtime.MutableLongState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.DrawScope

import com.drabenex.player.player.Spectrum

// Draws the visualizer for the current frame. In MIX mode the previous and the
// current style are crossfaded over 1.5 s through two alpha layers, unless lite
// mode is on; otherwise a single scene is drawn.
internal class VisualizerCanvasScene(
    private val style: VisualStyle,
    private val lite: Boolean,
    private val frame: MutableLongState,
    private val spectrum: Spectrum,
    private val sceneItems: ArrayList<*>,
    private val sparksFx: Sparks,
    private val flamesFx: Flames,
    private val snowFx: Snow,
    private val bokehFx: Bokeh,
    private val fillPaint: Paint,
) : Function1<DrawScope, Unit> {

    override fun invoke(it: DrawScope) {
        // Converts the frame time from nanoseconds to seconds, so 2_500_000_000 becomes 2.5f.
        val t = frame.longValue / 1_000_000_000f
        // mixAware is true for every style except MIX, and in that case the given style is drawn
        // directly; only MIX reaches the else branch.
        val mixAware = style != VisualStyle.MIX
        val currentStyle = style
        val isLiteMode = lite
        val dsMix = spectrum
        val rMix = sceneItems
        val sparks = sparksFx
        val flames = flamesFx
        val snow = snowFx
        val bokeh = bokehFx
        if (mixAware) {
            musicVisualizerScene(
                it,
                dsMix,
                t,
                isLiteMode,
                rMix as ArrayList<*>,
                sparks,
                flames,
                snow,
                bokeh,
                currentStyle,
            )
        } else {
            val prevMix = MixState.previous
            // For this subtraction to work, MixState.since must be in seconds on the same
            // elapsedRealtime clock.
            val elapsedSec = SystemClock.elapsedRealtime() / 1000f
            // Example: since = 10.0 and now = 10.75 gives (0.75 / 1.5) = 0.5, so both scenes are
            // drawn at half weight; a time before since would be clamped to 0.
            val alpha = ((elapsedSec - MixState.since) / 1.5f).coerceIn(0f, 1f)
            // With no previous style, a finished fade or lite mode, only the current MIX style is
            // drawn and no layers are allocated.
            if (prevMix == null || alpha >= 1f || isLiteMode) {
                musicVisualizerScene(
                    it,
                    dsMix,
                    t,
                    isLiteMode,
                    rMix as ArrayList<*>,
                    sparks,
                    flames,
                    snow,
                    bokeh,
                    MixState.current,
                )
            } else {
                val layerBounds = Rect(
                    offset = Offset.Zero,
                    size = it.size,
                )
                val canvas = it.drawContext.canvas
                val layerPaint = fillPaint
                // The previous style fades out as the current one fades in, so the two alphas
                // always add up to 1.
                layerPaint.alpha = 1f - alpha
                // saveLayer draws the whole scene off-screen and then blends it at the paint's
                // alpha, so overlapping strokes inside the scene do not add up; each saveLayer
                // must be matched by one restore.
                canvas.saveLayer(layerBounds, layerPaint)
                musicVisualizerScene(
                    it,
                    dsMix,
                    t,
                    isLiteMode,
                    rMix as ArrayList<*>,
                    sparks,
                    flames,
                    snow,
                    bokeh,
                    prevMix,
                )
                canvas.restore()
                // The same paint is reused, which is why its alpha is changed only after the first
                // layer has been restored.
                layerPaint.alpha = alpha
                canvas.saveLayer(layerBounds, layerPaint)
                // The current style is drawn last, on top of the fading previous style.
                musicVisualizerScene(
                    it,
                    dsMix,
                    t,
                    isLiteMode,
                    rMix as ArrayList<*>,
                    sparks,
                    flames,
                    snow,
                    bokeh,
                    MixState.current,
                )
                canvas.restore()
            }
        }
    }
}

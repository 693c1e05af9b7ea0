/*
 * Infers the video frame rate from successive presentation timestamps and asks the window for a
 * display mode whose refresh rate fits it. The frame callback fills a ring of intervals, runs
 * inferFps, and posts applyMatch to the main looper only when the rate moves by 0.2% or more.
 * applyMatch checks the activity, platform level and enabled flag. It then either clears its own
 * request or uses pickRefreshMatch to pick a mode and writes its id into the window attributes.
 */
package com.drabenex.player.player

import android.app.Activity
import android.media.MediaFormat
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.media3.common.Format
import androidx.media3.exoplayer.video.VideoFrameMetadataListener
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Adaptive display-mode matching.
 *
 * The stream frame rate is inferred from the presentation timestamps that
 * [VideoFrameMetadataListener] reports for each rendered frame. The display mode
 * with the current resolution whose refresh rate is an integer multiple of that
 * frame rate is then requested as [activity]'s preferred display mode.
 */
class FrameRateMatch(
    private val activity: Activity,
    /** Whether matching is enabled; read on the main thread before each switch. */
    private val enabled: () -> Boolean,
) : VideoFrameMetadataListener {

    /**
     * Window attributes are changed only from tasks posted here, never from the frame callback.
     */
    private val main = Handler(Looper.getMainLooper())

    /** Inferred stream frame rate (fps); 0 until detected or after a reset. */
    @Volatile var fps = 0f; private set
    /** "<from> → <to> Hz (<fps> fps)" summary of the last switch. */
    var lastSwitch: String? = null; private set

    // Rolling window of inter-frame intervals (PTS deltas), in microseconds. The frame
    // rate is the mean of the deltas lying within 15% of their median. Reset whenever
    // the gap between two frames is not a frame interval.
    private val deltas = LongArray(90)   // ~1.5 s @59.94
    private var sampleCount = 0            // samples since the last reset (gates the inference)
    /**
     * Starting at Long.MIN_VALUE makes the first subtraction wrap to a negative value, so the
     * first frame always takes the reset branch.
     */
    private var lastPts = Long.MIN_VALUE
    /**
     * Last rate posted to the main thread, kept to suppress near-duplicate posts; 0 forces the
     * next inference to post.
     */
    private var reported = 0f
    /**
     * Mode id this instance last wrote as preferred; 0 means it has made no request.
     */
    private var requestedMode = 0

    override fun onVideoFrameAboutToBeRendered(
        presentationTimeUs: Long,
        releaseTimeNs: Long,
        format: Format,
        mediaFormat: MediaFormat?,
    ) {
        val dt = presentationTimeUs - lastPts
        lastPts = presentationTimeUs
        // A non-positive gap or one over 250 ms is not a frame interval; start a fresh window.
        if (dt <= 0 || dt > 250_000L) {
            sampleCount = 0
            reported = 0f
            fps = 0f
            return
        }
        // sampleCount keeps growing, so the modulo overwrites the oldest slot once all 90 are
        // filled.
        deltas[sampleCount++ % deltas.size] = dt
        if (sampleCount < 40) return   // need enough samples before inferring
        // Copies only the filled prefix: 40 samples at the first inference, then all 90 once the
        // ring has wrapped.
        val fps = inferFps(deltas.copyOf(minOf(sampleCount, deltas.size))) ?: return
        // For example, 23.980 after 23.976 differs by about 0.017%, so nothing is posted.
        if (reported > 0f && abs(fps - reported) / reported < 0.002f) return  // unchanged
        reported = fps
        this.fps = fps
        main.post { applyMatch(fps) }
    }

    private fun applyMatch(fps: Float) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        if (activity.isFinishing || activity.isDestroyed) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInPictureInPictureMode) return
        val window = activity.window ?: return
        // Disabled: release any mode this instance requested.
        if (!enabled()) {
            if (requestedMode != 0) {
                requestedMode = 0
                val lp = window.attributes
                lp.preferredDisplayModeId = 0
                window.attributes = lp
            }
            return
        }
        val display = window.decorView.display ?: activity.windowManager?.defaultDisplay ?: return
        // A failing display query yields null and the switch is skipped.
        val current = runCatching { display.mode }.getOrNull() ?: return
        val modes = runCatching { display.supportedModes.toList() }.getOrNull() ?: return
        val curMode = Mode(current.modeId, current.physicalWidth, current.physicalHeight, current.refreshRate)

        // With no inferred rate there is no target, so the checks below return early.
        val target = if (fps <= 0f) null else pickRefreshMatch(
            fps = fps,
            current = curMode,
            modes = modes.map { Mode(it.modeId, it.physicalWidth, it.physicalHeight, it.refreshRate) },
        )
        // Skip when the target is already preferred, or is the current mode while
        // nothing has been requested.
        if (target == null ||
            target.id == window.attributes.preferredDisplayModeId ||
            (target.id == current.modeId && requestedMode == 0)) return

        requestedMode = target.id
        val lp = window.attributes
        lp.preferredDisplayModeId = target.id
        window.attributes = lp
        // The summary is updated only for an actual change of mode, not for a request that keeps
        // the current one.
        if (target.id != current.modeId) {
            lastSwitch = "${hz(current.refreshRate)} → ${hz(target.hz)} Hz (${hz(fps)} fps)"
        }
    }

    /** Mean of the deltas near the median, as fps; null if too few or out of 10..121 fps. */
    private fun inferFps(samples: LongArray): Float? {
        if (samples.size < 20) return null
        // For even sizes this takes the upper of the two middle values.
        val median = samples.sorted()[samples.size / 2]
        if (median <= 0L) return null
        // At 23.976 fps the median is about 41708 µs, so deltas from about 35452 to 47964 µs are
        // kept.
        val close = samples.filter { abs(it - median) <= 15 * median / 100 }
        // When fewer than half of the deltas agree with the median, the rate is treated as
        // unknown.
        if (close.size < samples.size / 2) return null
        // For example, 40 deltas of 41708 µs sum to 1668320, giving 40e6 / 1668320 ≈ 23.976 fps.
        val fps = (close.size * 1e6 / close.sum()).toFloat()
        return if (fps in 10f..121f) fps else null
    }

    /**
     * Best mode with the current resolution whose refresh rate is an integer multiple
     * of [fps] (within 0.25%); exact matches (within 0.05%) come first.
     */
    private fun pickRefreshMatch(fps: Float, current: Mode, modes: List<Mode>): Mode? =
        modes.asSequence()
            .filter { it.width == current.width && it.height == current.height }
            .mapNotNull { m ->
                val multiple = (m.hz / fps).roundToInt()
                // A refresh rate below half the frame rate rounds to 0 and cannot show every
                // frame.
                if (multiple < 1) return@mapNotNull null
                val ideal = multiple * fps
                val error = abs(m.hz - ideal) / ideal
                // At 23.976 fps, 119.88 Hz gives multiple 5 with no error (exact); 24 Hz gives
                // multiple 1 with about 0.1% error (accepted, not exact); 59.94 Hz rounds to
                // multiple 3 and is rejected.
                if (error > 0.0025f) null else m to (error < 0.0005f)
            }
            .sortedWith(
                compareBy<Pair<Mode, Boolean>> { !it.second }
                    .thenBy { (it.first.hz / fps).roundToInt() }
                    .thenBy { it.first.id != current.id }
                    .thenBy { it.first.hz }
            )
            .firstOrNull()?.first

    /**
     * Plain copy of the platform mode's fields, which pickRefreshMatch compares by value.
     */
    data class Mode(val id: Int, val width: Int, val height: Int, val hz: Float)
}

/** A rate for display: up to three decimals, without trailing zeros (59.94, 50). */
internal fun hz(rate: Float): String = String.format(java.util.Locale.US, "%.3f", rate).trimEnd('0').trimEnd('.')

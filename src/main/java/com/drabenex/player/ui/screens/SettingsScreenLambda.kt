/*
 * Turns a settings toggle, each display frame and a program list into state changes and grid
 * content for the screen. SettingsScreenLambda stores a new beta-update choice and starts one
 * update check at a time. VisualizerFrameLambda runs once per frame: it copies recent samples from
 * AudioTap's ring buffer, runs an FFT, smooths band levels, energy and bass, and detects beats.
 * Those values then drive the particle scenes kept in VizEngine's shared fields. It ends by
 * writing the frame time into frameState. (ProgramGridLambda, once here too, is in
 * ProgramGridLambda.kt.)
 */
package com.drabenex.player.ui.screens

import android.content.Context
import android.os.SystemClock
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import com.drabenex.player.data.Library
import com.drabenex.player.player.AudioTap
import com.drabenex.player.player.Spectrum
import com.drabenex.player.ui.Bokeh
import com.drabenex.player.ui.Flames
import com.drabenex.player.ui.MixState
import com.drabenex.player.ui.Ring
import com.drabenex.player.ui.Snow
import com.drabenex.player.ui.Sparks
import com.drabenex.player.ui.VisualStyle
import com.drabenex.player.ui.VizEngine
import kotlin.jvm.internal.Ref
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.hypot
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Handles the beta-updates switch; betaState is the value the switch had when this handler was
 * built, so passing the same value again does nothing.
 */
class SettingsScreenLambda(
    private val betaState: Boolean,
    private val scope: CoroutineScope,
    private val checkingUpdate: MutableState<Boolean>,
    private val context: Context,
    private val updateStatus: MutableState<String?>,
) : (Boolean) -> Unit {
    public operator override fun invoke(beta: Boolean) {
        if (beta != betaState) {
            val prefs =
                Library.sp
            // apply() writes the preference in the background, so the call returns before the
            // value is on disk.
            prefs.edit().putBoolean(
                "betaUpdates",
                beta
            ).apply()
            // The shared Library.version counter is bumped on every real change of the preference.
            Library.version++
            if (!checkingUpdate.value) {
                // The flag is set before the coroutine is launched, so a second toggle in the same
                // frame already sees the check as running.
                checkingUpdate.value =
                    true
                scope.launch {
                    updateSettingsCheck(
                        context,
                        checkingUpdate,
                        updateStatus,
                        true
                    )
                }
            }
        }
    }
}
/**
 * Advances the visualizer once per frame. The per-frame state lives in VizEngine's shared fields
 * rather than in this object, so every instance reads and writes the same spectrum, particles and
 * rings.
 */
class VisualizerFrameLambda(
    private val lifecycle: Lifecycle,
    private val small: Boolean,
    private val tickOdd: Ref.BooleanRef,
    private val visualState: State<VisualStyle>,
    private val frameState: MutableLongState,
) : (Long) -> Unit {
    override fun invoke(frameTimeNanos: Long) {
        // While the lifecycle is below RESUMED the frame is skipped entirely: no simulation step
        // and no frameState write.
        if (lifecycle.currentState >= Lifecycle.State.RESUMED) {
            // In small mode only every other frame is processed.
            if (small) {
                // tickOdd flips on every frame and the frame is dropped when it becomes true, so
                // exactly one frame out of each pair does work.
                tickOdd.element = !tickOdd.element
                if (tickOdd.element) return
            }
            val now = frameTimeNanos
            val style = visualState.value
            // If the shared lastTick already equals this frame time, the engine has already been
            // stepped for this timestamp. Only frameState is refreshed, so the state is never
            // advanced twice.
            if (now == VizEngine.lastTick) {
                frameState.longValue = now
                return
            }
            VizEngine.lastTick = now
            val lastT = VizEngine.lastT
            val zero = 0
            // dt is in seconds. It is 0 on the very first frame (lastT still 0) and is capped at
            // 0.1 so a long pause cannot cause a huge jump. For example, 16,666,667 ns between
            // frames gives about 0.0167.
            val dt =
                if (lastT == zero.toLong()) 0f
                else ((now - VizEngine.lastT).toFloat() / 1e9f).coerceIn(
                    0f,
                    0.1f
                )

            VizEngine.lastT = now
            val sp2 = VizEngine.spectrum
            val from = sp2.wave
            val top = AudioTap.pos
            // recent is the number of newest samples that are skipped, 0.2 seconds' worth at the
            // tap's sample rate. The copied window therefore ends that far behind the write
            // position.
            val recent = (AudioTap.sampleRate * 0.2).toInt()
            // Until the tap holds at least one window plus the skipped part, the wave buffer is
            // zeroed instead of reading unwritten ring slots.
            if (AudioTap.filled < from.size + recent) {
                from.fill(
                    zero.toFloat(),
                    0,
                    from.size
                )
            } else {
                // The start index is taken modulo the 48000-slot ring twice so it stays
                // non-negative. With top=100, recent=9600 and 1024 samples, 100-9600-1024=-10524,
                // -10524%48000=-10524, adding 48000 gives 37476, and that %48000 is 37476.
                var idx = (
                    (
                        (
                            top - recent - from.size
                            ) % 48000
                        ) + 48000
                    ) % 48000
                val step = from.size
                // The copy walks forward from the start index and wraps to slot 0 when it reaches
                // the end of the ring.
                for (g in zero until step) {
                    from[g] =
                        AudioTap.ring[idx]
                    idx++
                    if (idx == 48000) idx = zero
                }
            }
            // Each sample is multiplied by the window and the imaginary part is cleared, so the
            // FFT always starts from a real, windowed signal.
            for (i in zero until 1024
                    ) {
                sp2.re[i] =
                    sp2.wave[i] * sp2.window[i]
                sp2.im[i] =
                    zero.toFloat()
            }
            // In-place radix-2 FFT: bit-reversal permutation, then butterflies.
            run {
                val head = sp2.re
                val tail = sp2.im
                val n = head.size
                var j = zero
                // j holds the bit-reversed value of g. The inner loop clears the high set bits of
                // j and then sets the first clear one, which is a reversed-order increment. This
                // needs n to be a power of two.
                for (g in 1 until n) {
                    var step =
                        n shr 1
                    while (j and step != zero) {
                        j = j xor step
                        step = step shr 1
                    }
                    j = j xor step
                    // Swapping only when g is below j exchanges each reversed pair exactly once;
                    // swapping again at the partner index would undo it.
                    if (g < j) {
                        val tmpRe = head[g]
                        head[g] = head[j]
                        head[j] = tmpRe
                        val tmpIm = tail[g]
                        tail[g] = tail[j]
                        tail[j] = tmpIm
                    }
                }
                // Butterfly stages double the block size from 2 up to n. Each stage combines pairs
                // that are half a block apart.
                var size = 2
                while (size <= n) {
                    // (gr, gi) is the unit step e^(-2πi/size). The twiddle (fr, fi) starts at 1
                    // and is rotated by this step after every k, so no trig call is made inside
                    // the inner loop.
                    val ang = -2.0 * Math.PI / size
                    val gr = cos(ang).toFloat()
                    val gi =
                        sin(ang).toFloat()
                    var o = zero
                    while (o < n) {
                        val i = size / 2
                        var fr = 1f
                        var fi =
                            zero.toFloat()
                        var k = zero
                        while (k < i) {
                            val ii =
                                o + k
                            val ei = ii + i
                            val vr = head[ei]
                            val vi =
                                tail[ei]
                            // x is the odd element times the twiddle. The pair becomes even - x
                            // and even + x. The lower slot is written last because its old value
                            // is needed for the upper slot.
                            val xr = vr * fr - vi * fi
                            val xi = vr * fi + vi * fr
                            head[ei] =
                                head[ii] - xr
                            tail[ei] =
                                tail[ii] - xi
                            head[ii] += (
                                xr
                                )
                            tail[ii] += (
                                xi
                                )
                            // The complex rotation uses the old fr for both parts, which is why
                            // the new real part goes into a temporary first.
                            val nfr = fr * gr - fi * gi
                            fi = fr * gi +
                                fi * gr
                            fr = nfr
                            k++
                        }
                        o += size
                    }
                    size = size shl 1
                }
            }
            val maxB = sp2.bands
            var massSum = zero.toFloat()
            // Bands are spread logarithmically over the lower three quarters of the bins.
            val iLo = 1f
            // Bin edges follow iLo*(iHi/iLo)^t, so each band covers a growing range of bins. For
            // example, with 32 bands, band 0 gets i0=1 and a raw i1 of about 1.2, which truncates
            // to 1. The max with i0+1 raises it to 2, so the band covers bin 1 alone.
            val iHi = 512 * 0.75f
            for (b in zero until maxB) {
                val t0 =
                    b.toFloat() / sp2.bands
                val t1 =
                    (b + 1f) / sp2.bands
                val i0 = (
                    iLo * (iHi.toDouble() /
                            iLo).pow(t0.toDouble())
                    ).toInt()
                // i1 is kept at least one above i0 so no band is empty, and at most 512 so the bin
                // index stays in range.
                val i1 =
                    min(
                        max(
                            i0 + 1,
                            (
                                iLo *
                                    (
                                    iHi.toDouble() / iLo
                                    ).pow(t1.toDouble())
                                ).toInt()
                        ),
                        512
                    )
                var peak = zero.toFloat()
                // A band's value is its loudest bin magnitude, not the sum or average of its bins.
                for (i in i0 until i1) {
                    peak = max(
                        peak,
                        hypot(
                            sp2.re[i].toDouble(),
                            sp2.im[i].toDouble()
                        ).toFloat()
                    )
                }
                // The 1e-6 offset keeps ln away from zero on a silent band. The result is divided
                // by Spectrum.LN10.
                val db = 20f * ln(
                    (peak + 1e-6f).toDouble()
                ).toFloat() / Spectrum.LN10
                // This maps -10 to 0 and 40 to 1, clamping anything outside. For example, db 15
                // gives 0.5.
                val t =
                    ((db + 10f) / 50f).coerceIn(
                        zero.toFloat(),
                        1f
                    )
                val prev =
                    sp2.levels[b]
                // Levels jump up at once but fall slowly. With prev 0.5 and t 0.1, the new level
                // is 0.43+0.014=0.444.
                val sm = if (t > prev) t else
                    prev * 0.86f + t * 0.14f
                sp2.levels[b] = sm
                // Peak markers hold the highest smoothed level and sink by 0.01 per processed
                // frame, whatever the frame length.
                sp2.peaks[b] = max(
                    sp2.peaks[b] - 0.01f,
                    sm
                )
                massSum += sp2.levels[b]
            }
            // energy is an exponential average of the mean band level, keeping 80% of the old
            // value each frame.
            run {
                val old =
                    sp2.energy * 0.8f
                val v =
                    (massSum / sp2.bands) *
                        0.2f
                sp2.energy = old + v
            }
            // Bass averages the lowest eighth of the bands, but always at least two bands. Like
            // the levels, it rises instantly and decays with a 0.9 factor.
            val bLo = max(2, sp2.bands / 8)
            var lowSum = zero.toFloat()
            for (i in zero until bLo) lowSum +=
                sp2.levels[i]
            val lowAvg = lowSum / bLo
            val lp = sp2.bass
            sp2.bass =
                if (lowAvg > lp) lowAvg
                else lp * 0.9f + lowAvg * 0.1f

            if (style == VisualStyle.MIX) {
                val nowS =
                    SystemClock.elapsedRealtime() /
                        1000f
                // A negative since marks that no scene time has started yet, so the first MIX
                // frame only records the clock.
                if (MixState.since < 0f) {
                    MixState.since = nowS
                } else if (nowS -
                    MixState.since >= 60f
                ) {
                    // After 60 seconds the current scene becomes previous and a new one is picked
                    // at random from the scenes other than the current one, so a change never
                    // repeats the same scene.
                    MixState.previous =
                        MixState.current
                    MixState.current =
                        MixState.SCENES.filter {
                            it != MixState.current
                        }.random()
                    MixState.since = nowS
                }
            }

            // A beat is a frame where bass rose by more than 0.04 since the last frame and is
            // above 0.35. lastBass is only updated near the end of this method, so every scene
            // below sees the same beat value.
            val beat =
                sp2.bass - VizEngine.lastBass >
                    0.04f && sp2.bass > 0.35f
            if (VizEngine.showing(
                    style,
                    VisualStyle.FIREWORKS
                )
            ) {
                val scount = if (small) 200
                else 480
                // The particle pool is reused while its size matches the mode and replaced when
                // small mode changes the required count. The same pattern is used for snow, flames
                // and bokeh below.
                val sp3 =
                    VizEngine.sparks?.takeIf {
                        it.n == scount
                    } ?: Sparks(
                        scount
                    ).also {
                        VizEngine.sparks = it
                    }

                val lvl = sp2.energy
                val tSec = now / 1e9f
                // cooldown limits beat-driven launches to one per 0.22 s. idle forces a launch
                // after 0.6 s without one, so quiet music still shows fireworks.
                sp3.cooldown -= dt
                val cd = sp3.cooldown
                sp3.idle += dt
                val idle = sp3.idle

                val fl = sp3.flash
                val lf = sp3.life
                val vy = sp3.vy
                val vx = sp3.vx
                val py = sp3.y
                val px = sp3.x
                val count = sp3.n
                if ((beat && cd <= 0f) ||
                    idle > 0.6f
                ) {
                    val x0 = Random.nextFloat() *
                        1.3f - 0.65f
                    val y0 = -0.32f +
                        Random.nextFloat() * 0.3f
                    // A beat launch uses a quarter of the pool and an idle launch uses a sixth.
                    val n =
                        if (beat) count / 4
                        else count / 6
                    val baseHue =
                        (
                            tSec * 37f +
                                Random.nextFloat() *
                                140f
                            ) % 360f
                    val speed =
                        (
                            0.35f +
                                sp2.bass * 0.45f +
                                lvl * 0.2f
                            ) *
                            if (beat) 1f else 0.7f
                    val accentHue =
                        baseHue + 40f +
                            Random
                                .nextFloat() *
                            80f
                    // Slots are taken round-robin through next, wrapping at count, so new bursts
                    // overwrite the oldest particles even if they are still alive.
                    for (j in zero until n) {
                        val p = sp3.next
                        sp3.next =
                            (p + 1) % count
                        val a2 =
                            Random.nextFloat() *
                                2f *
                                Math.PI.toFloat()
                        val s =
                            speed *
                                (
                                0.55f +
                                    Random.nextFloat() *
                                    0.45f
                                )
                        px[p] = x0
                        py[p] = y0
                        vx[p] = cos(a2) * s
                        vy[p] = sin(a2) * s
                        lf[p] =
                            0.75f +
                                Random.nextFloat() *
                                0.25f
                        // Every third particle gets the shared accent hue. The rest vary within
                        // ±12 degrees of the base hue.
                        sp3.hue[p] =
                            if (j % 3 == 0)
                                accentHue
                            else
                                baseHue +
                                    Random
                                        .nextFloat() *
                                    24f - 12f
                    }
                    // The flash record holds x, y, intensity and hue. Intensity starts at 1 and
                    // fades out at 3 per second.
                    fl[0] = x0
                    fl[1] = y0
                    fl[2] = 1f
                    fl[3] = baseHue
                    sp3.cooldown = 0.22f
                    sp3.idle = 0f
                }
                // Velocity decays as exp(-1.9·dt), so the damping does not depend on frame rate.
                val damp = exp(
                    (-dt * 1.9f).toDouble()
                ).toFloat()
                val grav =
                    0.12f + lvl * 0.38f
                for (i in zero until count) {
                    if (lf[i] <= 0f) continue
                    vx[i] *= damp
                    // 0.26·dt is added to vy every frame, pulling particles steadily toward
                    // positive y.
                    vy[i] = vy[i] * damp +
                        0.26f * dt
                    px[i] += vx[i] * dt
                    py[i] += vy[i] * dt
                    // Life drains faster at higher energy. Dead particles (life ≤ 0) are skipped
                    // but keep their slots until they are reused.
                    lf[i] -= grav * dt
                }
                fl[2] = (fl[2] - dt * 3f)
                        .coerceAtLeast(zero.toFloat())
            }

            if (VizEngine.showing(
                    style,
                    VisualStyle.NEW_YEAR
                )
            ) {
                val fCount = if (small) 140
                else 320
                val sn =
                    VizEngine.snow?.takeIf {
                        it.n == fCount
                    } ?: Snow(
                        fCount
                    ).also {
                        VizEngine.snow = it
                    }
                val lvl = VizEngine.spectrum.energy
                val tS = now / 1e9f
                // Each beat flips the wind direction and adds a gust that is capped at 1.2. The
                // gust then decays as exp(-1.4·dt).
                if (beat) {
                    sn.gustDir = -sn.gustDir
                    sn.gust = (
                        sn.gust + 0.4f +
                            sp2.bass * 0.5f
                        ).coerceAtMost(1.2f)
                    sn.flash = 1f
                }
                sn.gust *= exp(
                    (-dt * 1.4f).toDouble()
                ).toFloat()
                sn.flash =
                    (sn.flash - dt * 2.2f)
                        .coerceAtLeast(
                            zero.toFloat()
                        )
                // steady is a slow sine drift of at most 0.035 that is added to the gust pull.
                val steady =
                    sin(
                        tS * 0.23f
                    ).toFloat() * 0.035f
                val pull =
                    (sn.gust * sn.gustDir) *
                        0.22f + steady
                val fall =
                    0.55f + lvl * 0.9f +
                        sn.gust * 0.4f
                for (i in zero until sn.n) {
                    // depth scales with flake size, so larger flakes fall faster and are pushed
                    // harder by the wind.
                    val depth =
                        sn.size[i] / 0.014f
                    sn.y[i] += (0.03f +
                        0.11f * depth) * fall *
                        dt
                    sn.x[i] += (
                        pull * (0.4f + depth) +
                            sin(
                                tS * 1.3f +
                                    sn.phase[i]
                            ).toFloat() *
                            0.015f
                        ) * dt
                    // A flake that falls past 1.03 restarts just above the top at a random x.
                    if (sn.y[i] > 1.03f) {
                        sn.y[i] = -0.03f
                        sn.x[i] = Random
                            .nextFloat()
                    }
                    // Horizontal wrap moves a flake by the 1.06 span between -0.03 and 1.03, so it
                    // comes back in from the other side.
                    if (sn.x[i] < -0.03f) sn
                        .x[i] += 1.06f else if (
                        sn.x[i] > 1.03f
                    ) sn.x[i] -= 1.06f
                }
            }

            if (VizEngine.showing(
                    style,
                    VisualStyle.FLAMES
                )
            ) {
                val fCount = if (small) 320
                else 800
                val fl =
                    VizEngine.flames?.takeIf {
                        it.n == fCount
                    } ?: Flames(
                        fCount
                    ).also {
                        VizEngine.flames = it
                    }
                val lv = VizEngine.spectrum
                val m = lv.levels
                val bc = lv.bands
                val bass = lv.bass
                val lvl = lv.energy
                val tS = now / 1e9f
                val tEnd =
                    bc * 2 / 3
                var thTot = zero.toFloat()
                for (i in tEnd until bc) thTot +=
                    m[i]
                // treble averages the top third of the bands. The divisor is at least 1, so a band
                // count below 3 cannot divide by zero.
                val treble = thTot / (
                    bc -
                        tEnd
                    ).coerceAtLeast(1)
                val rate = (
                    0.35f + lvl * 1.6f
                    ) *
                    if (small) 22f else 55f
                // budget gathers fractional spawns between frames. For example, with energy 0.5 in
                // full mode the rate is 1.15*55=63.25 per second. At dt=1/60 that adds 1.054, so
                // one particle spawns and 0.054 carries over.
                fl.budget += rate * dt
                while (fl.budget >= 1f) {
                    fl.budget -= 1f
                    fl.spawn(
                        Random.nextFloat(),
                        -0.02f,
                        (Random.nextFloat() -
                            0.5f) * 0.06f,
                        0.10f +
                            Random.nextFloat() *
                            0.25f,
                        0.10f +
                            Random.nextFloat() *
                            0.22f,
                        0.0012f +
                            Random.nextFloat() *
                            0.0022f,
                        2.5f +
                            Random.nextFloat() *
                            2.5f
                    )
                }
                val lf = fl.life
                val vy = fl.vy
                // On a beat, flare is set to full, several bursts fire, and every live particle
                // gets an extra upward kick in vy.
                if (beat) {
                    fl.flare = 1f
                    val lift =
                        0.5f + bass * 0.6f
                    val burst =
                        if (small) 1
                        else 1 + Random.nextInt(
                            2
                        ) +
                            if (bass >
                                0.6f
                            ) 1 else 0
                    for (b in zero until burst) {
                        fl.burst(
                            Random.nextFloat() *
                                0.8f + 0.1f,
                            lift,
                            (
                                lift *
                                    (
                                    0.5f +
                                        0.6f *
                                        Random
                                            .nextFloat()
                                    ) *
                                    (
                                    if (small)
                                        14
                                    else 32
                                    )
                                ).toInt()
                        )
                    }
                    for (i in zero until fl.n) {
                        if (!(lf[i] > 0f)) continue
                        vy[i] += (
                            0.12f +
                                bass * 0.15f
                            )
                    }
                }
                // crackle gathers from the treble level and, weighted 30 times, from any rise in
                // treble since the last frame. Sudden treble onsets therefore trigger a small
                // burst sooner.
                fl.crackle += (
                    treble * 1.5f +
                        (
                        treble -
                            fl.lastTreble
                        ).coerceAtLeast(
                            zero.toFloat()
                        ) * 30f
                    ) * dt
                fl.lastTreble = treble
                if (fl.crackle >= 1f) {
                    fl.crackle = zero.toFloat()
                    fl.burst(
                        Random.nextFloat(),
                        0.15f,
                        if (small) 4
                        else 9
                    )
                }
                fl.flare =
                    (fl.flare - dt * 1.8f)
                        .coerceAtLeast(
                            zero.toFloat()
                        )
                for (i in zero until fl.n) {
                    if (lf[i] <= 0f) continue
                    // vy eases toward each particle's own rise speed, closing 1-exp(-0.9·dt) of
                    // the gap per frame.
                    vy[i] += (fl.rise[i] - vy[i]) *
                        (1f - exp(-dt * 0.9f))
                    fl.vx[i] += (
                        0.22f *
                            sin(
                                tS * 1.3f +
                                    fl.y[i] * 7f +
                                    fl.seed[i]
                            ) +
                            0.08f *
                            sin(
                                tS * 0.37f +
                                    fl.seed[i] * 2f
                            ).toFloat()
                        ) * dt
                    fl.vx[i] *= exp(
                        (-dt * 1.1f).toDouble()
                    ).toFloat()
                    fl.x[i] += fl.vx[i] * dt
                    fl.y[i] += vy[i] * dt
                    lf[i] -= fl.decay[i] * dt
                    // A particle that moves past y 1.15 is killed at once, whatever life it has
                    // left.
                    if (fl.y[i] > 1.15f) lf[i] =
                        zero.toFloat()
                }
            }

            if (VizEngine.showing(
                    style,
                    VisualStyle.LIGHTS
                )
            ) {
                val lCount = if (small) 16
                else 30
                val bk =
                    VizEngine.bokeh?.takeIf {
                        it.n == lCount
                    } ?: Bokeh(
                        lCount
                    ).also {
                        VizEngine.bokeh = it
                    }
                val m = VizEngine.spectrum
                    .levels
                val bc = VizEngine.spectrum
                    .bands
                val lvl = VizEngine.spectrum
                    .energy
                val tS = now / 1e9f
                val mix = 1f + lvl * 1.2f
                // Glow follows its band level at rate 5 when rising and 1.4 when falling. At
                // dt=1/60 these are about 0.08 and 0.023 of the gap per frame.
                val assignRate =
                    1f -
                        exp((-dt * 5f).toDouble())
                        .toFloat()
                val glowRate =
                    1f -
                        exp((-dt * 1.4f).toDouble())
                        .toFloat()
                for (i in zero until bk.n) {
                    bk.x[i] += (
                        sin(
                            tS * 0.25f +
                                bk.phase[i]
                        ).toFloat() *
                            0.006f +
                            bk.vx[i]
                        ) * dt * mix
                    bk.y[i] +=
                        bk.vy[i] * dt * mix
                    // A light that drifts past the top by 1.5 radii restarts below the bottom at a
                    // random x with its glow cleared.
                    if (bk.y[i] < -(
                            bk.radius[i] *
                                1.5f
                            )
                    ) {
                        bk.y[i] = 1f +
                            bk.radius[i] * 1.5f
                        bk.x[i] = Random
                            .nextFloat()
                        bk.glow[i] =
                            zero.toFloat()
                    }
                    if (bk.x[i] < -0.15f) bk.x[i] += 1.3f else
                        if (bk.x[i] > 1.15f) bk.x[i] -= 1.3f
                    // band[i] is scaled by 0.85 of the top band index and clamped, which picks the
                    // level that this light follows.
                    val target =
                        m[(
                            bk.band[i] *
                                (bc - 1) *
                                0.85f
                            ).toInt().coerceIn(
                            zero,
                            bc - 1
                        )]
                    bk.glow[i] += (
                        target - bk.glow[i]
                        ) * if (target >
                        bk.glow[i]
                    ) assignRate else
                        glowRate
                }
                // pulse jumps to 1 on a beat and otherwise decays as exp(-2.5·dt).
                bk.pulse = if (beat) 1f else
                    bk.pulse * exp(
                        (-dt * 2.5f).toDouble()
                    ).toFloat()
            }

            // Rings are only added on beats, and never more than 14 at a time. Each ring's value
            // is taken from the frame time, cycling through 0 to 360.
            if (beat && VizEngine.rings.size <
                14
            ) {
                VizEngine.rings.add(
                    Ring(
                        (now / 1e9f * 40f) % 360f
                    )
                )
            }
            VizEngine.lastBass = sp2.bass
            // k measures elapsed time in 60 Hz frames, so growth and fading match at any frame
            // rate. A ring fades from 1 to below 0.02 after about 155 such frames, roughly 2.6 s.
            val k = dt * 60f
            for (r in VizEngine.rings) {
                r.radius += (0.012f +
                    sp2.energy * 0.02f) * k
                r.alpha *= 0.975.pow(
                    k.toDouble()
                ).toFloat()
            }
            // Faded rings are removed after the update loop, not during it, so the list is not
            // changed while it is being iterated.
            VizEngine.rings.removeAll {
                it.alpha < 0.02f
            }
            // Writing the frame time into the observable state lets anything that reads it redraw
            // after every processed frame.
            frameState.longValue = now
        }
    }
}

/*
 * Runs an endless one-second poll over PlayerActivity's player. It nudges playback speed to fill a
 * thin buffer or to catch up on live delay, and refreshes the media session when the subtitle line
 * changes. It feeds decoder counters to videoWatch, reopens a stream whose position stopped
 * moving, and returns one live reserve level after a long steady run. State kept between polls
 * lives on the activity: speed (filling, hurrying, applied, userSpeed), stallWatch, steadySec and
 * the frozen and stuck URLs. pollPlayback must run in a coroutine and ends only when cancelled at
 * delay.
 */
package com.drabenex.player

import android.os.SystemClock
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.media3.common.C
import androidx.media3.common.Player
import com.drabenex.player.data.CrashLog
import com.drabenex.player.data.Library
import com.drabenex.player.player.SharedPlayer
import com.drabenex.player.player.PlaybackService
import com.drabenex.player.player.VideoWatch
import kotlin.math.abs
import kotlinx.coroutines.delay

/** The 1-second poll loop - speed nudging, the media-session line, decoder checks, stuck-detection, the live reserve. */
class PlayerActivityOnCreate4(
    private val activity: PlayerActivity,
) {
    suspend fun pollPlayback() { while (true) {
        delay(1_000)
        activity.player?.let { p ->
            val live = activity.current.channel != null && activity.replay == null
            val maxSec = Library.liveDelayFor(activity.current.channel?.id)
            val state = p.playbackState
            // Seconds left in a finite, non-live item with known duration, else null; e.g.
            // duration 600000 ms at position 590000 ms gives 10.0.
            val staleSec = if (!p.isCurrentMediaItemLive() && p.duration != C.TIME_UNSET) (p.duration - p.currentPosition) / 1000.0 else null
            val speed = activity.speed
            // The buffer floor: the measured capacity, capped by the delay budget, never under 3 s.
            fun floorSec(measured: Double): Double {
                // A live channel with a delay budget keeps 2 s under maxSec, otherwise the cap is
                // 15 s; e.g. maxSec 10 with measured 20 gives 8, and measured 2 gives 3.
                val budget = if (live && maxSec >= 0) maxSec - 2.0 else 15.0
                val floor = if (budget > measured) measured else budget
                return if (floor < 3.0) 3.0 else floor
            }
            val autoOn = !PlayerActivity.noSpeedAdjust && !activity.audioOnly &&
                          (state == Player.STATE_READY || state == Player.STATE_BUFFERING)
            var autoBuffer = false
            if (autoOn) {
                val fillLow = Library.sp.getBoolean("smoothBuffering", true)
                val measured = activity.bufferCapacitySec()
                val ahead = activity.bufferAheadSec(p)
                if (fillLow) {
                    // With floor 10, filling starts once ahead drops under 4 s and, while
                    // speed.filling is set, continues until ahead reaches 10; when the rest of a
                    // finite item already fits within ahead + 1 s, no filling happens.
                    val floor = floorSec(measured)
                    // Start filling below 40 % of the floor, then keep filling up to the floor.
                    autoBuffer = (staleSec == null || !(staleSec <= ahead + 1)) &&
                        (if (speed.filling) ahead < floor else ahead < 0.4 * floor)
                }
            }
            val delayAdjust = !PlayerActivity.noSpeedAdjust && !activity.audioOnly && !activity.isRadio
            // Lag is read only in STATE_READY on a live channel with a non-negative budget;
            // otherwise null turns off delay adjustment.
            fun delaySec(): Double? = if (live && maxSec >= 0 && p.playbackState == Player.STATE_READY) activity.liveLagSec() else null
            // Positive delaySlow means seconds behind the budget; a lag of 14 s with maxSec 10
            // gives 4.
            val delaySlow = if (delayAdjust) delaySec()?.minus(maxSec) else null
            var catchingUp = false
            if (delaySlow != null) run adjust@{
                // A live stream that starts far behind jumps forward once instead of catching up.
                if (!activity.hlsStartAdjusted && p.isCurrentMediaItemLive() && p.isCurrentMediaItemSeekable()) {
                    // The flag is set even when no jump follows, so this check acts only once
                    // while it stays set.
                    activity.hlsStartAdjusted = true
                    if (delaySlow > 5.0) {
                        // E.g. delaySlow 7.0 seeks 7000 ms forward; returning skips the catch-up
                        // test for this poll.
                        p.seekTo(p.currentPosition + (1000 * delaySlow).toLong())
                        return@adjust
                    }
                }
                if (p.totalBufferedDuration > 8_000) {
                    val measured = activity.bufferCapacitySec()
                    val ahead = activity.bufferAheadSec(p)
                    // The 1.5 s threshold drops to 0.3 s once already hurrying, so a catch-up
                    // keeps going until the lag is nearly gone instead of toggling on and off.
                    catchingUp = ahead > floorSec(measured) && p.playWhenReady &&
                        (delaySlow > 1.5 || speed.hurrying && delaySlow > 0.3)
                }
            }
            val playerSpeed = p.playbackParameters.speed
            val applied = speed.applied
            // A speed we did not apply becomes the base we nudge around.
            if (applied == null || abs(playerSpeed - applied) > 0.001f) speed.userSpeed = playerSpeed
            speed.filling = autoBuffer
            val hurrying = catchingUp && !autoBuffer
            speed.hurrying = hurrying
            // Filling wins over hurrying; with userSpeed 1.0 this gives 0.92 when filling, 1.05
            // when hurrying, else 1.0.
            val f = speed.userSpeed * (if (autoBuffer) 0.92f else if (hurrying) 1.05f else 1.0f)
            // Close to the end of a finite item, never play slower than 1x.
            val target = if (staleSec != null && staleSec < 20.0 && f < 1.0f) 1.0f else f
            // applied stores the clamped target, so when the clamp applies the next poll does
            // not take the player's 1.0 as a new userSpeed.
            speed.applied = target
            activity.filling = speed.filling
            // Only a change above 0.001 reaches the player, so an unchanged speed is not set again
            // every second.
            if (abs(target - p.playbackParameters.speed) > 0.001f) p.setPlaybackSpeed(target)
            if (state == Player.STATE_READY && !live) activity.lastPosition = p.currentPosition}
        if (activity.mediaSessionOn) {
            val line = activity.controls.nowPlaying.subtitle
            // The media session is refreshed only when the subtitle line differs from the last one
            // sent.
            if (line != activity.notifiedLine) { activity.notifiedLine = line
                PlaybackService.refresh()}
        }
        // The freeze watchdog on the video decoder counters.
        activity.player?.let { p ->
            val counters = p.videoDecoderCounters
            counters?.ensureUpdated()
            val started = activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
            val watching = p.isPlaying && activity.errorText == null && !activity.audioOnly && started
            // videoWatch gets the watching condition, whether a video format and counters exist,
            // the rendered and dropped counts and the position, and returns null or an event.
            when (activity.videoWatch.sample(watching, p.videoFormat != null && counters != null,
                    counters?.renderedOutputBufferCount ?: 0,
                    counters?.droppedBufferCount ?: 0,
                    p.currentPosition)) {
                null -> Unit
                VideoWatch.Event.FROZEN -> {
                    val url = activity.target().url
                    val channel = activity.current.channel
                    CrashLog.log("Picture frozen, audio plays (decoder ${SharedPlayer.videoDecoder}, software: ${SharedPlayer.softwareVideo})")
                    // The first freeze on a URL reopens it; a repeat on the same URL switches to
                    // software only when not already software and the channel's decoder is auto,
                    // otherwise nothing more is done.
                    if (activity.frozenUrl != url) { activity.frozenUrl = url
                        activity.reopen()}
                    else if (!SharedPlayer.softwareVideo && Library.effectiveDecoder(channel?.id) == "auto")
                        activity.switchToSoftware()}
                VideoWatch.Event.SLOW -> {
                    val decoder = SharedPlayer.videoDecoder
                    CrashLog.log("Decoder cannot keep up - dropping frames ($decoder)")
                    // Speed adjustment is switched off through the companion flag, but only if a
                    // nudge is currently active.
                    if (!PlayerActivity.noSpeedAdjust && (activity.speed.filling || activity.speed.hurrying)) {
                        PlayerActivity.noSpeedAdjust = true
                        PlayerActivity.noSpeedAdjustWhy = "slow decoder"
                        CrashLog.log("Player: decoder cannot keep up at speed ${activity.player?.playbackParameters?.speed} - speed adjustment off")
                        activity.clearSpeedAdjust()}
                    // Only a software decoder that cannot keep up gets the advice.
                    if (decoder != null && SharedPlayer.isHardware(decoder) == false) Toast.makeText(activity, activity.getString(R.string.px_dec_too_slow), Toast.LENGTH_LONG).show()}}
        }
        // Stuck detection: the position has not moved for 15 s while the player says it is playing.
        activity.player?.let { p ->
            val playing = p.isPlaying && activity.errorText == null && !activity.opening
            val stallWatch = activity.stallWatch
            val posMs = p.currentPosition
            // A value of -1 marks no baseline, so the first playing poll only records a position.
            if (!playing) {
                stallWatch.lastPositionMs = -1L
                stallWatch.stuckSec = 0
            } else {
                val lastMs = stallWatch.lastPositionMs
                stallWatch.lastPositionMs = posMs
                if (lastMs >= 0L) {
                    // Less than 200 ms of progress in a poll counts as a stuck second; e.g. 100 ms
                    // moved adds one, 900 ms resets to 0.
                    val stuckSec = if (posMs - lastMs < 200L) stallWatch.stuckSec + 1 else 0
                    stallWatch.stuckSec = stuckSec
                    if (!stallWatch.sent && stuckSec >= 15) {
                        stallWatch.sent = true
                        val url = activity.target().url
                        val now = SystemClock.elapsedRealtime()
                        // A second stall on the same URL within 600000 ms (10 minutes) counts as
                        // quick.
                        val quick = activity.stuckUrl == url && now - activity.stuckAt < 600_000
                        activity.stuckUrl = url; activity.stuckAt = now
                        CrashLog.log("Player stuck: position not moving for 15 s while state is 'playing' - reopening (second time: $quick)")
                        if (activity.current.channel != null && activity.replay == null) { activity.lagUrl = null; activity.nextLagStart = null}
                        // A quick repeat on hardware video with an auto decoder switches to
                        // software; every other case reopens.
                        if (quick && !activity.audioOnly && !SharedPlayer.softwareVideo)
                            if (Library.effectiveDecoder(activity.current.channel?.id) == "auto") activity.switchToSoftware()
                            else activity.reopen()
                        else activity.reopen()}}}
        }
        activity.updateLiveBar()
        // A long steady live run gives one level of the live reserve back.
        activity.player?.let { p ->
            val channel = activity.current.channel
            if (channel != null && activity.replay == null && p.isPlaying) {
                // Counts polls of live playback, so 1200 is about twenty minutes at one poll a
                // second.
                activity.steadySec++
                if (activity.steadySec >= 1200) {
                    activity.steadySec = 0
                    val id = channel.id
                    val lvl = Library.liveReserveLevel(id)
                    if (lvl != 0)
                        Library.sp.edit().apply {
                            val k = Library.k("lres_" + id)
                            // Level 1 removes the key and higher levels store one less; e.g. 3
                            // becomes 2.
                            if (lvl == 1) remove(k) else putInt(k, lvl - 1)}.apply()}}}
    } }
}

/*
 * Turns player events into recovery steps and on-screen state for the playback activity. It keeps
 * no state of its own: the retry counters, jobs, error text and format fallback live on the
 * activity, so onPlayerError spends the same retry budget that onPlaybackStateChanged refills when
 * playback becomes ready. Errors pass through an ordered chain of recovery attempts, and the first
 * one that takes over ends the handler. State changes cancel the buffering watch coroutines and
 * start new ones, and an ended stream is retried or finished. Track changes can pick a subtitle
 * track automatically and show a one-time hint.
 */
package com.drabenex.player

import android.os.SystemClock
import android.widget.Toast

import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.DeviceInfo
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Metadata
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.text.Cue
import androidx.media3.common.text.CueGroup
import androidx.media3.exoplayer.ExoPlaybackException

import com.drabenex.player.data.CrashLog
import com.drabenex.player.data.Library
import com.drabenex.player.player.SharedPlayer
import com.drabenex.player.player.VodCache
import com.drabenex.player.player.options
import com.drabenex.player.player.selectTrack
import com.drabenex.player.ui.RevokeWatch

import java.util.Locale

import kotlinx.coroutines.launch

/**
 * Every callback reads and writes fields on the activity it was given, so it must be registered
 * only on the activity's current player.
 */
class PlayerListener(private val activity: PlayerActivity) : Player.Listener {

    /**
     * Order is significant: each branch returns once its helper reports true, so later and more
     * general branches only see errors that the earlier branches declined.
     */
    override fun onPlayerError(error: PlaybackException) {
        // An HTTP 401 anywhere in the cause chain goes to the revoke check.
        RevokeWatch.onPlayerError(error, activity.scope)
        // The revoke check runs even when no player exists, and nothing after this line does.
        val player = activity.player ?: return

        // If the live position has rolled out of the window, go to the current
        // live position instead of retrying the same offset.
        if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
            // After an error the player sits idle, so it must be moved to the default live
            // position and then prepared again; prepare alone would retry the stale offset.
            player.seekToDefaultPosition()
            player.prepare()
            return
        }
        // An error from the audio time-stretch code: stop changing the playback speed
        // from now on and reopen.
        if (!PlayerActivity.noSpeedAdjust && generateSequence<Throwable>(error) { it.cause }.take(8).any { cause ->
                cause.stackTrace.take(8).any { frame ->
                    frame.className.startsWith("androidx.media3.common.audio.Sonic")
                }
            }) {
            // The flag lives on PlayerActivity's class, not on this activity, so later openings in
            // the same process also skip speed changes.
            PlayerActivity.noSpeedAdjust = true
            PlayerActivity.noSpeedAdjustWhy = "audio error"
            CrashLog.log(
                "Player: audio processing error at speed ${player.playbackParameters?.speed} - " +
                    "no slowdown from now on", error
            )
            // Clears the speed adjustment before reopening, so the reopened playback does not
            // apply it again.
            activity.clearSpeedAdjust()
            activity.reopen()
            return
        }
        // A video renderer failure on the hardware decoder: switch to the software decoder.
        if (error.errorCode in 4000..4999 &&
            error is ExoPlaybackException && error.type == ExoPlaybackException.TYPE_RENDERER &&
            MimeTypes.isVideo(
                error.rendererFormat?.sampleMimeType
            ) &&
            !SharedPlayer.softwareVideo && Library.effectiveDecoder(activity.current.channel?.id) == "auto") {
            CrashLog.log("Hardware decoder failed (${(error as ExoPlaybackException).errorCodeName}, ${SharedPlayer.videoDecoder}) - software", error)
            activity.switchToSoftware()
            return
        }
        // Live: HTTP, parsing and decoding errors are worth trying the other format for.
        val live = activity.current.channel != null && activity.replay == null
        // Parsing (3000s) and decoding (4000s) errors also come here when the software switch
        // above did not apply.
        if (live && (error.errorCode == PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS ||
                error.errorCode == PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND ||
                error.errorCode in 3000..4999) && activity.tryOtherFormat()) {
            return
        }
        // A dead or reset connection is retried by itself before we give up and show a message.
        if (error.errorCode in 2000..2999 && activity.retryLive()) return

        // Live that still refuses to open: the other format is worth trying
        // before we say we cannot play.
        if (live && activity.tryOtherFormat()) return

        // A recording that fails right at its end is treated as finished.
        if (!live && activity.nearEnd(player)) {
            CrashLog.log("Player: ${error.errorCodeName} near the end (${activity.current.title}) - treated as end")
            activity.replay?.let { r -> activity.replayEnded(r) }
                ?: activity.vodEnded()
            return
        }
        // Recordings: retry after a connection error, and once after an unspecified one.
        if (!live && error.errorCode in 2000..2999 && activity.retryVod(player)) return
        // vodRetries is zero only until the first retry and is reset on READY, so an unspecified
        // error gets one retry per successful start.
        if (!live && error.errorCode == PlaybackException.ERROR_CODE_UNSPECIFIED &&
            activity.vodRetries == 0 && activity.retryVod(player)) return

        CrashLog.log("Player: ${error.errorCodeName} (${activity.current.title})", error)
        // Pick a message that matches the kind of error.
        val resId = when (error.errorCode) {
            PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS ->
                if (activity.replay != null) R.string.tv_err_not_in_archive else R.string.tv_err_stream_refused
            PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND ->
                if (activity.replay != null) R.string.tv_err_not_in_archive else R.string.px_err_not_found
            PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED,
            PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED -> R.string.tv_err_format_unsupported
            in 2000..2999 -> R.string.tv_err_no_connection
            in 3000..3999 -> R.string.px_err_bad_stream
            in 4000..4999 -> R.string.px_err_decoder
            in 6000..6999 -> R.string.tv_err_format_unsupported
            else -> R.string.px_err_generic
        }
        // Sets the message before the connection check runs.
        activity.errorText = activity.getString(resId)
        activity.checkInternet()
    }

    /**
     * Ignored, because all error handling happens in onPlayerError.
     */
    override fun onPlayerErrorChanged(error: PlaybackException?) = Unit

    override fun onPlaybackStateChanged(state: Int) {
        if (state == Player.STATE_READY) {
            // Read by the stall branch below to tell a stall after steady playback from one right
            // after start.
            activity.readyAt = SystemClock.elapsedRealtime()
            // Remember the real length of a recording once the player knows it.
            activity.player?.duration?.takeIf { it > 0 && activity.vodKey != null }?.let {
                VodCache.durationMs = it
            }
            activity.player?.duration?.takeIf { it > 0 }?.let { activity.lastDuration = it }
            // A successful start refills every retry budget, so the next failure gets the full set
            // of attempts again.
            activity.errorText = null
            activity.opening = false
            activity.retries = 0
            activity.openAttempts = 0
            activity.vodRetries = 0
            activity.autoRetryCount = 0
            activity.openJob?.cancel()
            activity.current.channel?.let { c ->
                val format = activity.fallbackFormat
                // The fallback is remembered only if it was set for this same channel and this is
                // not a replay.
                if (format != null && activity.fallbackChannelId == c.id &&
                    activity.replay == null) {
                    // The channel opened in the other format: remember it, so the next open goes
                    // straight to that format.
                    Library.setFormatFor(c.id,
                        format.takeIf { it != PlayerActivity.formatOf(activity.current.url) })
                    activity.fallbackFormat = null
                    activity.fallbackChannelId = null
                    CrashLog.log("Channel ${c.id}: works in format $format - remembered")
                }
            }
        }
        // Both watches are cancelled on every state change, so each runs only while the buffering
        // that started it lasts.
        activity.stallJob?.cancel()
        activity.slowBufferingJob?.cancel()
        // Watch for buffering that takes too long.
        if (state == Player.STATE_BUFFERING) {
            // Each entry into buffering starts a fresh watch; any other state clears the
            // slow-buffering flag.
            activity.slowBufferingJob = activity.scope.launch { activity.markSlowBuffering() }
        } else activity.slowBuffering = false
        // A recording that buffers near its end: watch whether it ever gets going again.
        if (state == Player.STATE_BUFFERING && activity.current.channel == null
            && activity.replay == null) {
            val p = activity.player
            if (p != null && activity.nearEnd(p)) {
                // Only recordings that are already near their end get this watch; other recordings
                // rely on the slow-buffering watch alone.
                activity.stallJob = activity.scope.launch { activity.checkStallNearEnd() }
            }
        }
        // Buffering while still opening is excluded, so start-up loading never counts as a stall.
        if (state == Player.STATE_BUFFERING && !activity.opening &&
            activity.current.channel != null && activity.replay == null) {
            // A channel that stalls after playing for a while gets a bigger reserve next time,
            // remembered per channel.
            activity.current.channel?.let { c ->
                if (activity.replay == null && Library.liveDelaySec >= 0 &&
                    SystemClock.elapsedRealtime() - activity.readyAt >= 5_000L) {
                    activity.steadySec = 0
                    // The level rises by one and is capped at the last index. For example, with
                    // four entries a level of 3 stays 3.
                    val level = (Library.liveReserveLevel(c.id) + 1)
                        .coerceAtMost(Library.LIVE_RESERVE_SEC.lastIndex)
                    Library.sp.edit().putInt(Library.k("lres_${c.id}"), level).apply()
                    CrashLog.log("Channel ${c.id} stalled - reserve now ${Library.LIVE_RESERVE_SEC[level]} s")
                }
            }
            // Starts for every live stall, whether or not the reserve was raised.
            activity.stallJob = activity.scope.launch { activity.reloadIfStalled() }
        }
        if (state == Player.STATE_ENDED) {
            // A live stream that ends is treated as a dropped connection: retry it or try
            // the other format before showing a message.
            activity.replay?.let { r -> activity.replayEnded(r); return }
            // When retryLive takes over, nothing else happens. Otherwise the other format is
            // tried, live gets the no-connection message, and only a recording reaches vodEnded.
            if (!activity.retryLive()) {
                if (activity.tryOtherFormat()) return
                if (activity.current.channel != null) {
                    activity.opening = false
                    activity.errorText = activity.getString(R.string.tv_err_no_connection)
                    activity.checkInternet()
                    return
                }
                activity.vodEnded()
            }
        }
    }

    /**
     * These callbacks do nothing. The listener acts only on errors, playback state and tracks.
     */
    override fun onAudioAttributesChanged(a: AudioAttributes) {}
    override fun onVolumeChanged(v: Float) {}
    override fun onSkipSilenceEnabledChanged(b: Boolean) {}
    override fun onDeviceVolumeChanged(v: Int, m: Boolean) {}
    override fun onIsLoadingChanged(b: Boolean) {}

    override fun onAvailableCommandsChanged(availableCommands: Player.Commands) = Unit
    override fun onEvents(player: Player, events: Player.Events) = Unit
    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) = Unit

    override fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) = Unit
    override fun onIsPlayingChanged(isPlaying: Boolean) = Unit
    override fun onRepeatModeChanged(repeatMode: Int) = Unit
    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) = Unit
    override fun onLoadingChanged(isLoading: Boolean) = Unit
    override fun onSeekForwardIncrementChanged(seekForwardIncrementMs: Long) = Unit
    override fun onSeekBackIncrementChanged(seekBackIncrementMs: Long) = Unit
    override fun onTrackSelectionParametersChanged(parameters: TrackSelectionParameters) = Unit
    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) = Unit
    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) = Unit
    override fun onPlaylistMetadataChanged(mediaMetadata: MediaMetadata) = Unit
    override fun onPositionDiscontinuity(reason: Int) = Unit
    override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) = Unit
    override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) = Unit
    override fun onMetadata(metadata: Metadata) = Unit
    override fun onCues(cues: List<Cue>) = Unit
    override fun onCues(cues: CueGroup) = Unit
    override fun onDeviceInfoChanged(deviceInfo: DeviceInfo) = Unit
    override fun onSurfaceSizeChanged(width: Int, height: Int) = Unit
    override fun onRenderedFirstFrame() = Unit
    override fun onVideoSizeChanged(videoSize: VideoSize) = Unit
    override fun onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs: Long) = Unit

    /**
     * Timeline changes are ignored.
     */
    override fun onTimelineChanged(timeline: Timeline, reason: Int) = Unit

    override fun onTracksChanged(tracks: Tracks) {
        // The tracks are stored before the player check, so the activity sees them even when no
        // player exists.
        activity.tracks = tracks
        val player = activity.player ?: return
        // With automatic subtitles on and text tracks not switched off, pick the device language
        // or one of the Serbo-Croatian variants, else the first track - unless one is selected.
        val hasSubtitles = tracks.options(C.TRACK_TYPE_TEXT).isNotEmpty()
        // Automatic selection is skipped when the user has turned text tracks off in the track
        // selection parameters.
        if (Library.subtitleStyleState.value.autoOn && !player.trackSelectionParameters
                .disabledTrackTypes.contains(C.TRACK_TYPE_TEXT)) {
            val options = player.currentTracks.options(C.TRACK_TYPE_TEXT)
            // Acts only when no text track is selected, so a user's choice is kept. After the
            // pick, the next track change finds a selected track and stops here.
            if (options.isNotEmpty() && options.none { it.selected }) {
                val native = options.firstOrNull { opt ->
                    val lang = opt.group?.getTrackFormat(opt.index)?.language?.lowercase()?.take(3)
                        ?: return@firstOrNull false
                    listOf(Locale.getDefault().language, "sr", "hr", "bs", "sh",
                        "srp", "hrv", "bos", "scc", "scr").any { lang.startsWith(it) }
                }
                val chosen = native ?: options.first()
                player.selectTrack(chosen)
                // Marks the hint as shown, so the plain-hint path below will not show it a second
                // time.
                activity.subtitleHintShown = true
                Toast.makeText(activity,
                    activity.getString(R.string.tv_subtitle_hint_toast),
                    Toast.LENGTH_SHORT).show()
                return
            }
        }
        // The plain hint shows at most once per activity, only when subtitles exist and automatic
        // selection is off.
        if (!hasSubtitles || Library.subtitleStyleState.value.autoOn || activity.subtitleHintShown) return
        activity.subtitleHintShown = true
        Toast.makeText(activity,
            activity.getString(R.string.tv_subtitle_hint_toast),
            Toast.LENGTH_SHORT).show()
    }
}

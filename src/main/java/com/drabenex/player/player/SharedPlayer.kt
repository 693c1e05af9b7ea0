/*
 * Holds one ExoPlayer and the flags that callers use to share it. get creates the player on demand
 * and hooks an analytics listener that tracks decoder names in Compose state. play, stop and reset
 * drive that player, and isHardware classifies a decoder name. The owner and return fields are
 * plain public state read and written by callers such as ReturnTimeout.
 */
package com.drabenex.player.player

import android.content.Context
import android.media.MediaCodecList
import android.os.Build

import androidx.annotation.OptIn
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector

import com.drabenex.player.data.EpgEntry
import com.drabenex.player.data.Library

import java.util.concurrent.ConcurrentHashMap

/**
 * One ExoPlayer instance shared by the whole app: previews and the full screen are views
 * of the same player. Created lazily on first use.
 */
@OptIn(UnstableApi::class)
object SharedPlayer {
    // Names of the video and audio decoders currently in use, taken from the decoder
    // initialized/released events.
    private val videoDecoderState = mutableStateOf<String?>(null, neverEqualPolicy())
    /**
     * neverEqualPolicy makes every write notify readers, even when the same decoder name is set
     * again.
     */
    private val audioDecoderState = mutableStateOf<String?>(null, neverEqualPolicy())
    val videoDecoder: String? get() = videoDecoderState.value

    private val decoderListener = object : AnalyticsListener {
        override fun onVideoDecoderInitialized(eventTime: AnalyticsListener.EventTime,
                                               decoderName: String, initializedTimestampMs: Long,
                                               initializationDurationMs: Long) {
            videoDecoderState.value = decoderName
        }
        override fun onVideoDecoderReleased(eventTime: AnalyticsListener.EventTime, decoderName: String) {
            // Clears only if the released decoder is the one recorded, so a late release of an old
            // decoder leaves a newer name in place.
            if (videoDecoder == decoderName) videoDecoderState.value = null
        }
        override fun onAudioDecoderInitialized(eventTime: AnalyticsListener.EventTime,
                                               decoderName: String, initializedTimestampMs: Long,
                                               initializationDurationMs: Long) {
            audioDecoderState.value = decoderName
        }
        override fun onAudioDecoderReleased(eventTime: AnalyticsListener.EventTime, decoderName: String) {
            if (audioDecoderState.value == decoderName) audioDecoderState.value = null
        }
    }

    // Cache entry that can also hold an unknown (null) result.
    private class Optional(val value: Boolean?)

    /**
     * Wrapping results in Optional lets a null answer be cached, because ConcurrentHashMap rejects
     * null values; each name is resolved once.
     */
    private val hardwareCache = ConcurrentHashMap<String, Optional>()
    /**
     * Example: "OMX.google.h264.decoder" gives false by prefix. "c2.x.decoder" on API 29+ takes
     * MediaCodecList's isHardwareAccelerated, or true by prefix if the codec isn't listed or the
     * query throws. An unlisted name without those prefixes gives null.
     */
    fun isHardware(name: String): Boolean? = hardwareCache.getOrPut(name) {
        Optional(when {
            name.startsWith("ffmpeg", ignoreCase = true) -> false
            name.startsWith("OMX.google.") || name.startsWith("c2.android.") -> false
            Build.VERSION.SDK_INT >= 29 -> runCatching {
                MediaCodecList(MediaCodecList.ALL_CODECS)
                    .codecInfos.firstOrNull { it.name == name }?.isHardwareAccelerated
            }.getOrNull() ?: if (name.startsWith("OMX.") || name.startsWith("c2.")) true else null
            else -> if (name.startsWith("OMX.") || name.startsWith("c2.")) true else null
        })
    }.value

    var exo: ExoPlayer? = null
        private set

    // The composable that currently owns the player in full screen, or null.
    var fullscreenOwner: Any? = null
    var handoff = false
    var returning = false          // a deferred stop is pending
    var returningGen = 0           // bumped to invalidate superseded deferred stops

    // Channel and replay entry to return to.
    var returnChannelId: String? = null
    var returnReplay: EpgEntry? = null

    fun get(ctx: Context): ExoPlayer {
        // Only the application context is passed on, and the decoder listener is added once, when
        // a new player is made.
        val player = exo ?: PlayerFactory.create(ctx.applicationContext) { false }.also {
            it.addAnalyticsListener(decoderListener)
            exo = it
        }
        return player
    }

    /**
     * Null when there is no player, no current item, or the item has no local configuration.
     */
    val url: String?
        get() = exo?.currentMediaItem?.localConfiguration?.uri?.toString()

    // On weak devices only: caps video at 1280x720 when [weakDevice] is true, lifts the
    // cap otherwise.
    fun previewQuality(player: ExoPlayer, weakDevice: Boolean) {
        if (!Library.weakDevice) return
        val params = player.trackSelectionParameters as DefaultTrackSelector.Parameters
        val b = params.buildUpon()
        // Example: on a weak device play passes true, so video is capped at 1280x720; false sets
        // both limits to Int.MAX_VALUE.
        if (weakDevice) {
            b.setMaxVideoSize(1280, 720)
        } else {
            b.setMaxVideoSize(Int.MAX_VALUE, Int.MAX_VALUE)
        }
        player.trackSelectionParameters = b.build()
    }

    /** Starts [url] on the shared player. The same url is not set again unless the
     *  player is idle; a new item resets speed and track choices. Does not touch
     *  `handoff`. */
    fun play(ctx: Context, url: String, live: Boolean, ua: String) {
        val player = get(ctx)
        previewQuality(player, true)
        // A change of the effective decoder stops the player first.
        val wantFfmpeg = Library.effectiveDecoder(ua) == "sw"
        // Example: softwareVideo is false and effectiveDecoder now returns "sw". The player is
        // stopped, which leaves it idle, so the check below sets the item again even for the same
        // url.
        if (wantFfmpeg != softwareVideo) {
            softwareVideo = wantFfmpeg
            player.stop()
        }
        // Set a new item only for a different url or an idle player.
        if (url != this.url || player.playbackState == Player.STATE_IDLE) {
            // Runs before the new item is set, so the old speed and track overrides don't carry
            // over.
            resetChoices(player)
            player.setMediaItem(
                if (live) PlayerFactory.liveItem(url, null)
                else PlayerFactory.vodItem(url, url, null)
            )
            player.prepare()
        }
        // Set on every call, so a paused player with the same url resumes.
        player.playWhenReady = true
    }

    @Volatile
    var softwareVideo = false
        private set

    /** Releases the shared player; the next [get] creates a new one. */
    fun reset() {
        exo?.release()
        exo = null
    }

    /** Stops the shared player, clears its items and resets speed and track choices. */
    fun stop() {
        // Unlike reset, this keeps the player instance; each call does nothing when no player
        // exists.
        exo?.stop()
        exo?.clearMediaItems()
        exo?.let { resetChoices(it) }
    }

    /** Resets speed to 1x, clears track overrides and re-enables text and video tracks. */
    private fun resetChoices(player: ExoPlayer) {
        player.setPlaybackSpeed(1f)
        val params = (player.trackSelectionParameters as DefaultTrackSelector.Parameters).buildUpon()
        // clearOverrides drops per-group selections, and the two calls below undo any disabling of
        // text or video tracks.
        params.clearOverrides()
        params.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
        params.setTrackTypeDisabled(C.TRACK_TYPE_VIDEO, false)
        player.trackSelectionParameters = params.build()
    }
}

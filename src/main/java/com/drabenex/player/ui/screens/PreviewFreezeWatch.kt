/*
 * Polls the shared player's video decoder counters each second and feeds them to a VideoWatch,
 * which reports FROZEN when the picture stops advancing. The response escalates from a plain
 * re-prepare to a per-channel decoder change. The loop never ends on its own and must be cancelled
 * by its caller.
 */
package com.drabenex.player.ui.screens

import android.content.Context
import androidx.lifecycle.Lifecycle
import com.drabenex.player.data.CrashLog
import com.drabenex.player.data.Library
import com.drabenex.player.player.SharedPlayer
import com.drabenex.player.player.VideoWatch
import kotlinx.coroutines.delay

/**
 * Video-freeze detector: audio plays but the picture doesn't move. Samples once per second; on a freeze,
 * re-prepares once, then switches the channel to the software decoder if its decoder is on auto.
 */
internal suspend fun previewFreezeWatch(
    url: String,
    ctx: Context,
    lifecycle: Lifecycle,
    channelId: String?,
    live: Boolean,
) {
    val watch = VideoWatch()
    var freezeRetries = 0
    while (true) {
        delay(1000)
        // While another URL or a handoff holds the player, the watch is reset each tick so
        // sampling starts over once this URL is back.
        val p = if (SharedPlayer.handoff || SharedPlayer.url != url) { watch.reset(); continue }
        else SharedPlayer.get(ctx)
        val counters = p.videoDecoderCounters
        // Refreshes the counters before they are read below.
        counters?.ensureUpdated()
        val frozen = watch.sample(
            p.isPlaying && lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED),
            p.videoFormat != null && counters != null,
            counters?.renderedOutputBufferCount ?: 0,
            counters?.droppedBufferCount ?: 0,
            p.currentPosition,
        ) == VideoWatch.Event.FROZEN
        if (frozen) {
            CrashLog.log("Preview: picture frozen, audio running (decoder ${SharedPlayer.videoDecoder}, software: ${SharedPlayer.softwareVideo})")
            when {
                // Only the first freeze re-prepares. freezeRetries is never reset, so every later
                // freeze goes to the decoder switch.
                freezeRetries == 0 -> {
                    freezeRetries++
                    p.stop(); p.prepare(); p.playWhenReady = true
                }
                // With no channel, software already on, or a decoder other than auto, a freeze is
                // only logged and the watch reset.
                channelId != null && !SharedPlayer.softwareVideo &&
                    Library.effectiveDecoder(channelId) == "auto" -> {
                    // Switch this channel to the software decoder and restart playback.
                    Library.setAutoSoftware(channelId)
                    SharedPlayer.play(ctx, url, live, channelId)
                }
            }
            watch.reset()
        }
    }
}

/*
 * Runs as a polling coroutine over the process-wide shared player. While playback stays READY the
 * loop keeps going until the calling coroutine is cancelled.
 */
package com.drabenex.player.ui.screens

import android.content.Context
import androidx.media3.common.Player
import com.drabenex.player.player.PlayerFactory
import com.drabenex.player.player.SharedPlayer
import kotlinx.coroutines.delay

/**
 * Every 10 seconds: while the preview isn't READY, reload the URL, giving up after three attempts in a row;
 * stops once playback has ended or the shared player has moved on to something else.
 */
internal suspend fun previewPlayerRetry(url: String, ctx: Context, live: Boolean) {
    // Counts consecutive failed checks, and any READY check sets it back to 0.
    var idle = 0
    while (idle < 3) {
        delay(10_000)
        val p = if (SharedPlayer.handoff || SharedPlayer.url != url) break
        else SharedPlayer.get(ctx)
        if (p.playbackState != Player.STATE_READY) {
            // An ended stream is never reloaded.
            if (p.playbackState == Player.STATE_ENDED) break
            idle++
            p.setMediaItem(if (live) PlayerFactory.liveItem(url, null) else PlayerFactory.vodItem(url, url, null))
            p.prepare()
            p.playWhenReady = true
        } else idle = 0
    }
}

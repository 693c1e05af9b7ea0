/*
 * Starts the preview one frame later in the shared player and skips it while a hand-off is
 * pending.
 */
package com.drabenex.player.ui.screens

import android.content.Context
import androidx.compose.runtime.withFrameNanos
import com.drabenex.player.player.SharedPlayer

/** Starts the preview in the shared player, unless a hand-off is pending. */
suspend fun play(context: Context, url: String, isLive: Boolean, channelId: String) {
    // defer a frame
    withFrameNanos {}
    // This returns before the flags below are touched, so a pending hand-off leaves them
    // unchanged.
    if (SharedPlayer.handoff) return          // hand-off pending: don't start the preview
    SharedPlayer.returning = false
    // Clears returning and advances its generation before playback starts.
    SharedPlayer.returningGen++
    SharedPlayer.play(context, url, isLive, channelId)
}

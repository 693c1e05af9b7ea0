/*
 * Ties the shared player's state to the preview screen. It drives the PlayerView's keep-screen-on
 * flag and calls the latest end-of-playback callback held in a Compose State.
 */
package com.drabenex.player.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import com.drabenex.player.player.SharedPlayer

internal class PreviewPlayerListener(
    private val lifecycle: Lifecycle,
    private val ended: State<() -> Unit>,
    private val context: Context,
    private val view: MutableState<PlayerView?>,
) : Player.Listener {
    /** Keeps the screen on while the player is set to play and is ready or buffering. */
    private fun keepAwake() {
        // Reads the shared player rather than the event arguments, so both callbacks work from the
        // same current state.
        val p = SharedPlayer.get(context)
        view.value?.keepScreenOn =
            p.playWhenReady && (p.playbackState == Player.STATE_READY || p.playbackState == Player.STATE_BUFFERING)
    }
    override fun onPlaybackStateChanged(state: Int) {
        if (state == Player.STATE_ENDED) {
            // Only report the end while the screen is in the foreground.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) ended.value()
        }
        // Runs for every state, including ENDED, which turns keep-screen-on off.
        keepAwake()
    }
    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) = keepAwake()
}

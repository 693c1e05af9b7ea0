/*
 * Keeps one listener per PlayerView and shows the spinner only after a second of continuous
 * buffering.
 */
package com.drabenex.player.player

import android.os.Handler
import android.os.Looper
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import java.util.WeakHashMap

/**
 * Drives a [PlayerView]'s buffering spinner: it appears only once the bound player has been
 * buffering for a moment and hides again when buffering ends.
 */
object BufferingIndicator {
    /**
     * Weak keys let a discarded view drop its player and listener entry.
     */
    private val bound = WeakHashMap<PlayerView, Pair<androidx.media3.common.Player, androidx.media3.common.Player.Listener>>()
    private val main = Handler(Looper.getMainLooper())

    /** Bind [view] to [player], dropping the listener of any earlier bind of the same view. */
    fun bind(view: PlayerView, player: androidx.media3.common.Player?) {
        // Rebinding removes the previous listener, so an old player can no longer toggle this
        // view.
        bound.remove(view)?.let { (p, l) -> p.removeListener(l) }
        view.setShowBuffering(PlayerView.SHOW_BUFFERING_NEVER)
        view.setPlayer(player)
        if (player == null) return
        val show = Runnable { view.setShowBuffering(PlayerView.SHOW_BUFFERING_ALWAYS) }
        val l = object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                // Cancelling first stops a stale delayed show from firing after buffering ended;
                // e.g. 0.6 s of buffering never shows the spinner.
                main.removeCallbacks(show)
                // Delay the spinner so short buffering flickers don't show it.
                if (playbackState == Player.STATE_BUFFERING) main.postDelayed(show, 1000)
                else view.setShowBuffering(PlayerView.SHOW_BUFFERING_NEVER)
            }
        }
        player.addListener(l)
        bound[view] = player to l
    }
}

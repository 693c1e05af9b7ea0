/*
 * Undoes the preview's wiring when its Compose effect leaves by removing the lifecycle observer
 * and player listener and binding the buffering indicator to null. When neither a handoff nor a
 * fullscreen owner holds the player, it sets a short-lived returning flag whose expiry is tied to
 * a generation counter.
 */
package com.drabenex.player.ui.screens

import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.drabenex.player.player.BufferingIndicator
import com.drabenex.player.player.SharedPlayer

internal class PreviewPlayerDisposable(
    private val lifecycle: Lifecycle,
    private val observer: LifecycleEventObserver,
    private val exo: ExoPlayer,
    private val listener: PreviewPlayerListener,
    private val view: MutableState<PlayerView?>,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycle.removeObserver(observer)
        exo.removeListener(listener)
        view.value?.let { BufferingIndicator.bind(it, null) }
        // The view is gone but the shared player keeps playing; mark it as returning for a short grace period.
        if (!SharedPlayer.handoff && SharedPlayer.fullscreenOwner == null) {
            SharedPlayer.returning = true
            // Each dispose bumps the generation, so a second dispose within 300 ms keeps the flag
            // set. Only the newest timer clears it.
            val g = ++SharedPlayer.returningGen
            Handler(Looper.getMainLooper()).postDelayed({
                if (g == SharedPlayer.returningGen) {
                    SharedPlayer.returning = false
                }
            }, 300)
        }
    }
}

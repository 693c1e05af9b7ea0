/*
 * Sets up the shared player for a preview while the effect is in the composition. It registers a
 * lifecycle observer that stops or keeps playback across pause, stop and resume, and it adds a
 * player listener. It then returns a result that unregisters both. Each run creates its own
 * observer and listener, so it removes exactly what it added.
 */
package com.drabenex.player.ui.screens

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import androidx.media3.ui.PlayerView
import com.drabenex.player.player.SharedPlayer
import kotlin.jvm.internal.Ref

class PreviewPlayerEffect(
    private val context: Context,
    private val lifecycle: Lifecycle,
    private val url: String,
    private val title: String,
    private val channelId: String,
    private val playerView: MutableState<PlayerView?>,
    private val revision: MutableIntState,
    private val listenerState: State<() -> Unit>,
) : Function1<DisposableEffectScope, DisposableEffectResult> {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // Shared by reference with the observer, so a flag set on pause is seen on the next stop.
        val wasPlayingInBackground = Ref.BooleanRef()
        val observer =
            PlayerLifecycleObserver(
                wasPlayingInBackground = wasPlayingInBackground,
                context = context,
                url = url,
                title = title,
                channelId = channelId,
                playerView = playerView,
                revision = revision,
            )
        val listener = PreviewPlayerListener(lifecycle, listenerState, context, playerView)
        // The same player object is passed to PreviewPlayerDisposable, so removal targets the player the
        // listener was added to.
        val player = SharedPlayer.get(context)
        lifecycle.addObserver(observer)
        player.addListener(listener)
        // Removes the observer and listener again when the effect leaves.
        return PreviewPlayerDisposable(lifecycle, observer, player, listener, playerView)
    }
}

/*
 * Makes the shared player follow the screen lifecycle. On pause, playback stops unless a handoff
 * is flagged, PreviewBackgroundAudio.keep says to keep it, or background audio may continue. In
 * that last case the BooleanRef records the choice, so the following stop checks again with one
 * more condition.
 * On resume, background mode is left, the handoff flag is reset, the view is rebound and revision
 * is bumped, so readers of it recompose.
 */
package com.drabenex.player.ui.screens

import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.PowerManager
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.common.C
import androidx.media3.ui.PlayerView
import com.drabenex.player.data.Library
import com.drabenex.player.player.BufferingIndicator
import com.drabenex.player.player.PlaybackService
import com.drabenex.player.player.SharedPlayer
import kotlin.jvm.internal.Ref

/**
 * Stops the shared player when the screen is paused or stopped, unless playback
 * is handed off, kept, or continues as background audio.
 */
class PlayerLifecycleObserver(
    private val wasPlayingInBackground: Ref.BooleanRef,
    private val context: Context,
    private val url: String,
    private val title: String,
    private val channelId: String,
    private val playerView: MutableState<PlayerView?>,
    private val revision: MutableIntState,
) : LifecycleEventObserver {
    override fun onStateChanged(
        source: LifecycleOwner,
        event: Lifecycle.Event,
    ) {
        when (event) {
            Lifecycle.Event.ON_PAUSE -> {
                // Reset first so a stale flag from an earlier pause never reaches the next stop.
                wasPlayingInBackground.element = false
                if (!SharedPlayer.handoff &&
                    !PreviewBackgroundAudio.keep(context, url, title, channelId, false)
                ) {
                    // Background audio keeps playing only on interactive
                    // touch devices that are not TVs.
                    if (Library.backgroundAudio) {
                        // Without a UiModeManager, tvUi is false, so only the leanback and
                        // touchscreen checks decide.
                        val uiMode = context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
                        val tvUi = uiMode?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
                        val features = context.packageManager
                        val phone =
                            !tvUi &&
                                !features.hasSystemFeature(PackageManager.FEATURE_LEANBACK) &&
                                features.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)
                        // A missing PowerManager gives null, and null != false counts as
                        // interactive.
                        val interactive =
                            (context.getSystemService(Context.POWER_SERVICE) as? PowerManager)
                                ?.isInteractive != false
                        // Returning here skips the stop below and leaves the flag true for
                        // ON_STOP.
                        if (phone && interactive && PreviewBackgroundAudio.playing(context)) {
                            wasPlayingInBackground.element = true
                            return
                        }
                    }
                    SharedPlayer.stop()
                }
            }
            Lifecycle.Event.ON_STOP -> {
                // Acts only if pause let playback continue; when pause already stopped it, nothing
                // is done here. Here keep is asked again, now with true, and a fullscreen owner
                // also keeps playback running.
                if (wasPlayingInBackground.element) {
                    wasPlayingInBackground.element = false
                    if (!SharedPlayer.handoff &&
                        SharedPlayer.fullscreenOwner == null &&
                        !PreviewBackgroundAudio.keep(context, url, title, channelId, true)
                    ) {
                        SharedPlayer.stop()
                    }
                }
            }
            Lifecycle.Event.ON_RESUME -> {
                wasPlayingInBackground.element = false
                if (PreviewBackgroundAudio.active) {
                    // Leave background mode: drop the wake mode and re-enable video.
                    val applicationContext = context.applicationContext
                    PreviewBackgroundAudio.active = false
                    val player = SharedPlayer.get(applicationContext)
                    player.setWakeMode(C.WAKE_MODE_NONE)
                    player.trackSelectionParameters =
                        player.trackSelectionParameters
                            .buildUpon()
                            .setTrackTypeDisabled(C.TRACK_TYPE_VIDEO, false)
                            .build()
                    // PlaybackService.target is cleared only when it matches the preview's target,
                    // so a different target set there survives, while the preview's is always
                    // cleared.
                    if (PlaybackService.target == PreviewBackgroundAudio.target) {
                        PlaybackService.target = null
                    }
                    PreviewBackgroundAudio.target = null
                    PreviewBackgroundAudio.stop(applicationContext)
                }
                // Reset on every resume, so a handoff flagged before one pause does not carry past
                // the next resume.
                SharedPlayer.handoff = false
                // Rebind the view to the shared player.
                playerView.value?.let { view ->
                    view.player = null
                    // The view is detached from its current player before BufferingIndicator.bind
                    // attaches it to the shared one, and nothing happens when no view is held.
                    BufferingIndicator.bind(view, SharedPlayer.get(context))
                }
                // Bumped on every resume, even when there is no view, so anything reading revision
                // sees a new value.
                revision.intValue++
            }
            else -> {}
        }
    }
}

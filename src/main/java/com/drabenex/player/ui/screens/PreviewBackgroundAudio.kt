/*
 * The preview's background audio: when it is on, a preview playing as its screen leaves the
 * foreground goes on as sound only, with a network wake lock, video off, and the channel shown by
 * the media session (PlaybackService). PlayerLifecycleObserver asks keep on pause and stop and
 * leaves the mode on resume.
 */
package com.drabenex.player.ui.screens

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.PowerManager
import androidx.media3.common.C
import com.drabenex.player.data.Library
import com.drabenex.player.player.PlaybackService
import com.drabenex.player.player.PlayerControls
import com.drabenex.player.player.SharedPlayer

internal object PreviewBackgroundAudio {
    /** Set while a preview plays on as background audio. */
    var active = false
    /** The media session target the preview set, or null. */
    var target: PlaybackService.Target? = null

    fun playing(context: Context): Boolean = SharedPlayer.get(context).isPlaying

    /**
     * Goes on as background audio when it is on and the shared player is playing [url] on a
     * device that is not a TV: on [stopped], or at once when the screen is off. Returns whether
     * playback goes on.
     */
    fun keep(context: Context, url: String, title: String, channelId: String, stopped: Boolean): Boolean {
        val interactive = (context.getSystemService(Context.POWER_SERVICE) as? PowerManager)?.isInteractive != false
        if (!Library.backgroundAudio || SharedPlayer.url != url || !playing(context) || (!stopped && interactive) ||
            context.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
        ) return false
        active = true
        val player = SharedPlayer.get(context)
        player.setWakeMode(C.WAKE_MODE_NETWORK)
        player.trackSelectionParameters =
            player.trackSelectionParameters.buildUpon().setTrackTypeDisabled(C.TRACK_TYPE_VIDEO, true).build()
        target = object : PlaybackService.Target {
            override val nowPlaying = PlayerControls.NowPlaying(title, live = true)
            override fun previous() {}
            override fun next() {}
            override fun favorite() = Library.toggleFavorite("live", channelId)
        }
        PlaybackService.target = target
        runCatching { context.startService(Intent(context, PlaybackService::class.java)) }
        PlaybackService.refresh()
        return true
    }

    /** Stops the media session the preview started. */
    fun stop(context: Context) {
        runCatching { context.stopService(Intent(context, PlaybackService::class.java)) }
    }
}

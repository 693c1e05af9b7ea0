/*
 * The media session of the full-screen player: the system's transport controls and notification see
 * the shared player through ChannelPlayer, filled from the current Target (PlayerActivity.controls);
 * previous/next and the favourite command go back to that target.
 */
package com.drabenex.player.player

import android.os.Bundle
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionResult
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture

/** Media session service over [SharedPlayer], driven by [target]. */
@OptIn(UnstableApi::class)
class PlaybackService : MediaSessionService() {
    /** What the controls show and where their commands go. */
    interface Target {
        val nowPlaying: PlayerControls.NowPlaying
        fun previous()
        fun next()
        fun favorite()
    }

    private var session: MediaSession? = null

    override fun onCreate() {
        super.onCreate()
        session = MediaSession.Builder(this, ChannelPlayer(SharedPlayer.get(this), target?.nowPlaying, null))
            .setCallback(object : MediaSession.Callback {
                override fun onConnect(s: MediaSession, c: MediaSession.ControllerInfo) = MediaSession.ConnectionResult.AcceptedResultBuilder(s)
                    .setAvailableSessionCommands(MediaSession.ConnectionResult.DEFAULT_SESSION_COMMANDS.buildUpon().add(CMD_FAVORITE).build()).build()
                override fun onCustomCommand(s: MediaSession, c: MediaSession.ControllerInfo, command: SessionCommand, args: Bundle): ListenableFuture<SessionResult> {
                    if (command == CMD_FAVORITE) target?.favorite()
                    return Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
                }
            }).build()
        instance = this
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? = session

    override fun onDestroy() {
        instance = null
        session?.release()
        session = null
        super.onDestroy()
    }

    companion object {
        val CMD_FAVORITE = SessionCommand("com.drabenex.player.FAVORITE", Bundle.EMPTY)
        /** The player screen the controls act on, or null. */
        var target: Target? = null
        private var instance: PlaybackService? = null

        /** Hands the session a fresh ChannelPlayer, so the controls show the target's current line. */
        fun refresh() {
            val s = instance ?: return
            s.session?.player = ChannelPlayer(SharedPlayer.get(s), target?.nowPlaying, null)
        }
    }
}

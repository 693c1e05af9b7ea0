/*
 * Presents a live channel to transport controls. When now describes a live programme with a
 * positive start and an end after it, the player reports itself as neither live nor dynamic and
 * derives position and duration from the wall clock against the programme times, giving a
 * fixed-length seek bar. Command availability is filtered from now, and previous/next calls never
 * reach the wrapped player but go to PlaybackService.target.
 */
package com.drabenex.player.player

import android.net.Uri
import androidx.media3.common.C
import androidx.media3.common.ForwardingPlayer
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

/**
 * Wraps the player of a live channel for the transport controls. When [now] is a live programme
 * with a known start and end, position, duration and the seek bar follow the programme's clock
 * instead of the stream. Previous/next are handed to the current controls target.
 */
class ChannelPlayer(player: ExoPlayer, val now: PlayerControls.NowPlaying?, private val art: ByteArray?) : ForwardingPlayer(player) {
    // Programme windowing needs live + a real start/end; anything else stays a normal live edge.
    private val program = now?.live == true && now.programEnd > now.programStart && now.programStart > 0
    /**
     * Example: programme 10:00–11:00 at 10:15 gives 900_000 ms; before the start it is 0, after
     * the end 3_600_000.
     */
    private fun programPosition() =
        (System.currentTimeMillis() - now!!.programStart).coerceIn(0, now.programEnd - now.programStart)

    override fun getAvailableCommands(): Player.Commands {
        val b = Player.Commands.Builder().addAll(wrappedPlayer.availableCommands)
        // Without now, the wrapped player's commands pass through unchanged.
        if (now == null) return b.build()
        // Live: no seeking inside the stream.
        if (now.live) b.removeAll(Player.COMMAND_SEEK_IN_CURRENT_MEDIA_ITEM, Player.COMMAND_SEEK_BACK, Player.COMMAND_SEEK_FORWARD)
        // Previous/next are offered exactly when the now-playing entry allows them.
        if (now.canPrevious) b.addAll(Player.COMMAND_SEEK_TO_PREVIOUS, Player.COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM)
        else b.removeAll(Player.COMMAND_SEEK_TO_PREVIOUS, Player.COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM)
        if (now.canNext) b.addAll(Player.COMMAND_SEEK_TO_NEXT, Player.COMMAND_SEEK_TO_NEXT_MEDIA_ITEM)
        else b.removeAll(Player.COMMAND_SEEK_TO_NEXT, Player.COMMAND_SEEK_TO_NEXT_MEDIA_ITEM)
        return b.build()
    }

    /**
     * Routing through availableCommands keeps this answer consistent with the filtered set above.
     */
    override fun isCommandAvailable(command: Int): Boolean = availableCommands.contains(command)
    /**
     * Programme mode reports non-live and non-dynamic media so the controls draw a bounded
     * timeline instead of a live edge.
     */
    override fun isCurrentMediaItemDynamic(): Boolean = if (program) false else super.isCurrentMediaItemDynamic()
    override fun isCurrentMediaItemLive(): Boolean = if (program) false else super.isCurrentMediaItemLive()

    // A programme window fakes the clock and seek bar via position/duration; live exposes the real buffered tail.
    override fun getBufferedPosition(): Long = if (program) programPosition() else wrappedPlayer.bufferedPosition
    override fun getCurrentPosition(): Long = if (program) programPosition() else super.getCurrentPosition()
    override fun getContentPosition(): Long = if (program) programPosition() else super.getContentPosition()
    /**
     * Programme length in programme mode; unknown for other live content; the stream's own
     * duration otherwise.
     */
    override fun getDuration(): Long =
        if (program) now!!.programEnd - now.programStart else if (now?.live == true) C.TIME_UNSET else wrappedPlayer.duration
    /**
     * Zero in programme mode, since the buffered position already equals the faked clock.
     */
    override fun getTotalBufferedDuration(): Long = if (program) 0 else super.getTotalBufferedDuration()
    // Next/previous go to the current controls target instead of the wrapped player.
    override fun seekToPrevious() { PlaybackService.target?.previous() }
    override fun seekToNext() { PlaybackService.target?.next() }
    override fun seekToPreviousMediaItem() { PlaybackService.target?.previous() }
    override fun seekToNextMediaItem() { PlaybackService.target?.next() }

    /**
     * A null now never offers previous or next.
     */
    override fun hasPreviousMediaItem(): Boolean = now != null &&  now.canPrevious
    override fun hasNextMediaItem(): Boolean = now != null &&  now.canNext

    /**
     * Rebuilt on every call; with a now entry, the wrapped player's own metadata is ignored
     * entirely.
     */
    override fun getMediaMetadata(): MediaMetadata {
        val n = now ?: return wrappedPlayer.mediaMetadata
        return MediaMetadata.Builder().apply {
            setTitle(n.title
            ); setDisplayTitle(n.title
            )
            setArtist(n.subtitle
            ); setSubtitle(n.subtitle
            )
            setAlbumTitle("Nimbusplay"
            ); setStation("Nimbusplay"
            )
            // Embedded art bytes win over the artwork URL, and the URL is used only when it starts
            // with http.
            if (art != null) setArtworkData(art, MediaMetadata.PICTURE_TYPE_FRONT_COVER)
            else n.artwork?.takeIf { it.startsWith("http") }?.let { setArtworkUri(Uri.parse(it)) }
        }.build()
    }
}

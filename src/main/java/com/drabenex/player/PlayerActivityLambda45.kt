/*
 * Applies a captured TrackOption to an ExoPlayer through the selectTrack helper when invoked, and
 * does nothing when the player is null.
 */
package com.drabenex.player

import androidx.media3.exoplayer.ExoPlayer
import com.drabenex.player.player.selectTrack
import com.drabenex.player.player.TrackOption

/** Selects [option] on [player], if there is one. */
class PlayerActivityLambda45(
    val player: ExoPlayer?,
    val option: TrackOption,
    val classId: Int,
) : Function0<Any?> {

    override fun invoke(): Any? {
        val trackOption = option
        val exoPlayer = player
        // Both classId branches run the same selection, so classId does not change the outcome.
        when (classId) {
            0 -> {
                if (exoPlayer != null) {
                    exoPlayer.selectTrack(trackOption)
                }
                return Unit
            }
            else -> {
                if (exoPlayer != null) {
                    exoPlayer.selectTrack(trackOption)
                }
                return Unit
            }
        }
    }
}

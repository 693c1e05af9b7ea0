/*
 * Reloads if the player is still buffering after eight seconds; a null player never matches.
 */
package com.drabenex.player

import androidx.media3.common.Player
import kotlinx.coroutines.delay

internal suspend fun PlayerActivity.reloadIfStalled() {
        delay(8000)
        if (player?.playbackState == Player.STATE_BUFFERING) load()
    }

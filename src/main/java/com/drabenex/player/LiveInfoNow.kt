/*
 * Records the current programme on the activity and, when its media session is enabled, triggers a
 * refresh.
 */
package com.drabenex.player

import androidx.media3.session.SessionCommand


import com.drabenex.player.data.EpgEntry
import com.drabenex.player.player.PlaybackService

// Stores the current programme and refreshes the media session when it is enabled.
internal fun refreshFavoriteCommand(vm: PlayerActivity, now: EpgEntry?) {
    // Stored even when the media session is off; a null clears it.
    vm.liveNow = now
    if (vm.mediaSessionOn) {
        val command: SessionCommand = PlaybackService.CMD_FAVORITE
        PlaybackService.refresh()
    }
}

/*
 * Performs one control action picked by kind: 0 closes the activity, 1 and 2 zap forward and back,
 * and any other value toggles the current channel's live favorite.
 */
package com.drabenex.player

import com.drabenex.player.data.Library
import com.drabenex.player.player.PlaybackService

class ControlsActionRunnable(
  private val activity: PlayerActivity,
  private val kind: Int,
) : Runnable {

  override fun run() {
          when (kind) {
              0 -> activity.finish()
              1 -> activity.zap(1)
              2 -> activity.zap(-1)
              else -> {
                  // Skipped when no channel is current.
                  activity.current.channel?.let { Library.toggleFavorite("live", it.id) }
                  PlaybackService.CMD_FAVORITE
                  PlaybackService.refresh()
              }
          }
      }}

/*
 * Nine seconds after a stream starts opening, it checks whether the player is ready or an error is
 * already shown. If neither holds, it escalates by attempt count.
 */
package com.drabenex.player

import androidx.media3.common.Player
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Checks nine seconds in whether the stream has opened. The first time it hasn't, it is loaded
 * again; after that the other format or a live retry is tried, and failing those the connection
 * error is shown and the internet connection checked.
 */
internal suspend fun PlayerActivity.watchOpeningAfterDelay() {
  delay(9_000)
  val p = player
  if ((p != null && p.playbackState == Player.STATE_READY) || errorText != null) return
  // Reads the count before incrementing it, so the first timeout, attempt 0, simply reloads.
  val attempt = openAttempts
  openAttempts++
  when {
    attempt == 0 -> load()
    tryOtherFormat() || retryLive() -> Unit
    else -> {
      opening = false
      errorText = getString(R.string.tv_err_no_connection)
      scope.launch { checkInternet() }
    }
  }
}

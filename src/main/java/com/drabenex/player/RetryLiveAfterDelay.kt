/*
 * Waits the given milliseconds, then reloads the live stream through load.
 */
package com.drabenex.player

import kotlinx.coroutines.delay

/** Re-opens the live stream after a pause. */
internal suspend fun PlayerActivity.retryLiveAfterDelay(delayMs: Long) {
  delay(delayMs)
  load()
}

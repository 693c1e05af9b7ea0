/*
 * Waits, then calls prepare on the given player again and sets playWhenReady so that playback
 * resumes once it is ready.
 */
package com.drabenex.player

import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.delay

/** Prepares the same movie/episode again after a pause and resumes playback. */
internal suspend fun retryVodAfterDelay(delayMs: Long, exo: ExoPlayer) {
  delay(delayMs)
  exo.prepare()
  exo.playWhenReady = true
}

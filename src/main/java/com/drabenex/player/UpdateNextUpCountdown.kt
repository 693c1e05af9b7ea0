/*
 * Every second, shows the whole seconds left, rounded up, for playing media over two minutes with
 * at most 15 s left; e.g. 14200 ms left gives 15, otherwise -1.
 */
package com.drabenex.player

import kotlinx.coroutines.delay

internal suspend fun updateNextUpCountdown(hasNext: Boolean, activity: PlayerActivity) {
    if (hasNext) while (true) {
        delay(1000)
        activity.player?.let { val d = it.duration - it.currentPosition; activity.nextUpLeft = if (activity.nextUpCancelled || it.duration <= 120_000 || !it.isPlaying || d !in 1..15000) -1 else ((d + 999) / 1000).toInt() }
    }
    else activity.nextUpLeft = -1
}

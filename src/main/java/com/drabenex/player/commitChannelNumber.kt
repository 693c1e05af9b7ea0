/*
 * Converts typed digits into a queue position after a pause, then reloads playback there.
 */
package com.drabenex.player

import com.drabenex.player.data.indexOfNumber

import kotlinx.coroutines.delay

/** After a short pause in digit entry, tune to the channel whose number was typed. */
internal suspend fun PlayerActivity.commitChannelNumber() {
    if (numbers.digits.isEmpty()) return
    delay(1_500)
    // This is read after the delay, so digits typed during the pause are included.
    val number = numbers.digits.toInt()
    numbers.digits = ""
    val q = queueChannels ?: return
    val target = indexOfNumber(number, q)
    if (target >= 0) {
        // Drops any pending replay before switching channels.
        replay = null
        index = target
        resetFallback()
        load()
    }
}

/*
 * For id 0, returns the frame-rate matching preference, or flag when none is stored; any other id
 * sets background audio to the opposite of flag.
 */
package com.drabenex.player

import com.drabenex.player.data.Library

/** Frame-rate matching preference (falling back to [flag]) or background-audio toggle, by [classId]. */
class FrameRateSource(private val classId: Int, private val flag: Boolean) : () -> Any {
    override fun invoke(): Any = when (classId) {
        0 -> Library.getMatchFrameRate() ?: flag
        else -> { Library.backgroundAudio = !flag
            Unit }
    }
}

/*
 * Turns the horizontal scroll position into whole minutes by dividing pixels by pixels per minute
 * and truncating, so 300 px at 2.5 px per minute gives 120.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.ScrollState

class GuideScreenLambda17(private val scrollState: ScrollState, private val pixelsPerMinute: Float) : Function0<Int> {
    override fun invoke(): Int {
        return (scrollState.value / pixelsPerMinute).toInt()
    }
}

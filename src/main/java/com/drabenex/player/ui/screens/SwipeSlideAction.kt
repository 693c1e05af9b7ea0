/*
 * Runs at the end of a horizontal drag and turns the accumulated distance into a one-slide step.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.MutableIntState
import com.drabenex.player.data.Movie
import kotlin.jvm.internal.Ref

internal class SwipeSlideAction(private val delta: Ref.FloatRef, private val movies: List<Movie>, private val index: MutableIntState, private val swipeMin: Float) : Function0<Unit> {
    override fun invoke() {
        val dragged = delta.element
        // A leftward drag beyond swipeMin steps +1 and a rightward one steps -1; with swipeMin 50,
        // -80 steps +1, while 30 or exactly -50 does nothing.
        if (dragged < -swipeMin) {
            slide(movies, this.index, 1)
        } else if (dragged > swipeMin) {
            slide(movies, this.index, -1)
        }
    }
}

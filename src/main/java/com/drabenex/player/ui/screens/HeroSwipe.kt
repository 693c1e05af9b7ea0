/*
 * Installs horizontal swipe handling on the hero: one shared float is zeroed at drag start, summed
 * by DragDeltaAction during the drag and read by SwipeSlideAction at the end to change slides.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.pointer.PointerInputScope
import com.drabenex.player.data.Movie
import kotlin.jvm.internal.Ref

internal suspend fun heroSwipe(scope: PointerInputScope, swipeMin: Float, movies: List<Movie>, index: MutableIntState) {
    val delta = Ref.FloatRef()
    // Suspends while gestures are tracked, handling each drag in turn until the pointer scope is
    // cancelled.
    scope.detectHorizontalDragGestures(
        onDragStart = {
            delta.element = 0.0f
        },
        onDragEnd = SwipeSlideAction(delta, movies, index, swipeMin),
        onHorizontalDrag = DragDeltaAction(delta)
    )
}

/*
 * Uses the same key-to-multiplier mapping as StreamInfoKeyScroll, with one difference: before
 * launching an animated scroll of stepPx times the multiplier, it checks that the ScrollState can
 * still move in that direction.
 */
package com.drabenex.player

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Scrolls [scroll] on D-pad and page keys; at the scroll edge only page keys are consumed. */
class StreamInfoKeyFilter(
    private val scroll: ScrollState,
    private val scope: CoroutineScope,
    private val stepPx: Float,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        val code = event.nativeKeyEvent.keyCode
        val delta =
            when (code) {
                android.view.KeyEvent.KEYCODE_DPAD_UP -> -1f
                android.view.KeyEvent.KEYCODE_DPAD_DOWN -> 1f
                android.view.KeyEvent.KEYCODE_PAGE_UP -> -3f
                android.view.KeyEvent.KEYCODE_PAGE_DOWN -> 3f
                else -> return false
            }
        // Positive deltas (down keys) test canScrollForward, and negative ones test
        // canScrollBackward.
        val canScroll = if (delta > 0f) scroll.canScrollForward else scroll.canScrollBackward
        // At an edge, D-pad keys return false and stay unconsumed for other handlers. Page keys
        // (±3) still return true, without scrolling.
        if (!canScroll) return delta == 3f || delta == -3f
        // The key-up that follows a scrolling key-down is also consumed.
        if (event.type == KeyEventType.KeyDown) {
            scope.launch { scroll.animateScrollBy(stepPx * delta) }
        }
        return true
    }
}

/*
 * Key handler that animates a ScrollState by a fixed pixel step on D-pad up/down and page up/down.
 * It returns true to consume those four keys and false for every other key.
 */
package com.drabenex.player

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class StreamInfoKeyScroll(
    private val scope: CoroutineScope,
    private val scroll: ScrollState,
    private val stepPx: Float,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        val code = event.nativeKeyEvent.keyCode
        val delta = when (code) {
            android.view.KeyEvent.KEYCODE_DPAD_UP -> -1f
            android.view.KeyEvent.KEYCODE_DPAD_DOWN -> 1f
            android.view.KeyEvent.KEYCODE_PAGE_UP -> -3f
            android.view.KeyEvent.KEYCODE_PAGE_DOWN -> 3f
            else -> return false
        }
        // Only key-down starts a scroll, but the key-up still returns true and is consumed.
        // Example: with stepPx 40, PAGE_DOWN scrolls by 120 px.
        if (event.type == KeyEventType.KeyDown) {
            scope.launch { scroll.animateScrollBy(stepPx * delta) }
        }
        return true
    }
}

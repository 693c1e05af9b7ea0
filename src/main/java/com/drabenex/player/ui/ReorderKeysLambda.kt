/*
 * Turns D-pad key-down events into single reorder steps along one chosen axis.
 */
package com.drabenex.player.ui

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/**
 * Key handler for reordering with the D-pad: a key press along the reorder axis
 * is passed to [onMove] as -1 or +1 and consumed; other keys are not handled.
 */
internal class ReorderKeysLambda(private val onMove: (Int) -> Unit, private val vertical: Boolean) :
    (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Only key-down counts, so each press moves once and its key-up is not consumed.
        if (event.type != KeyEventType.KeyDown) {
            return false
        }
        // For example, with vertical false, Up gives 0 and Left gives -1, so only Left and Right
        // move the item.
        val delta = when (event.key) {
            Key.DirectionUp -> if (vertical) -1 else 0
            Key.DirectionDown -> if (vertical) 1 else 0
            Key.DirectionLeft -> if (vertical) 0 else -1
            Key.DirectionRight -> if (vertical) 0 else 1
            else -> 0
        }
        if (delta != 0) {
            onMove(delta)
        }
        // Returns true only when a move was reported, so off-axis and other keys are left to other
        // handlers.
        return delta != 0
    }
}

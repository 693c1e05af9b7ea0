/*
 * Sends one dpad direction to a fixed focus target, for key-event modifiers where returning true
 * marks the event as handled. classId only chooses which direction is watched, and both branches
 * act the same way.
 */
package com.drabenex.player.ui.screens

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

// Consumes dpad-right (classId 0) or dpad-left (any other classId) and, on key
// down, moves focus to eyeFocus; other keys are not consumed.
class AccountFormEyeKeyHandler(
    val eyeFocus: FocusRequester,
    val classId: Int,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        return when (classId) {
            0 -> {
                if (event.key != Key.DirectionRight) {
                    false
                } else {
                    if (event.type == KeyEventType.KeyDown) {
                        // Focus moves only on key down, but the matching key up also returns true,
                        // so neither half of the press reaches the default focus search. A failed
                        // requestFocus is swallowed and the key still counts as handled.
                        runCatching { eyeFocus.requestFocus() }
                    }
                    true
                }
            }
            else -> {
                if (event.key != Key.DirectionLeft) {
                    false
                } else {
                    if (event.type == KeyEventType.KeyDown) {
                        runCatching { eyeFocus.requestFocus() }
                    }
                    true
                }
            }
        }
    }
}

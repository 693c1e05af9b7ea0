/*
 * Turns remote digit keys into number entry: digitOf maps a key code to a digit, and other keys
 * are left to other handlers.
 */
package com.drabenex.player.ui

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type

/** Appends pressed digit keys to [entry], keeping the last four; only digit keys are consumed. */
class ChannelNumberKeysLambda(private val entry: NumberEntry) : (KeyEvent) -> Boolean {
    override operator fun invoke(e: KeyEvent): Boolean {
        val digit = e.nativeKeyEvent.keyCode.digitOf()
        if (digit == null) return false
        // The KeyUp of a digit is still consumed but adds nothing, so each press adds exactly one
        // digit.
        if (e.type == KeyEventType.KeyDown) {
            // Example: "1234" plus 5 becomes "12345", trimmed to "2345".
            entry.digits = (entry.digits + digit).takeLast(4)
        }
        return true
    }
}

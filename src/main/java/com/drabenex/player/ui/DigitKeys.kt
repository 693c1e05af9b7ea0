/*
 * Maps remote and keyboard digit keys to their digit, for the PIN keypad and channel number entry.
 */
package com.drabenex.player.ui

import android.view.KeyEvent

/** The digit of a KEYCODE_0..9 or KEYCODE_NUMPAD_0..9 key code, else null. */
fun Int.digitOf(): Char? = when (this) {
    in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> '0' + (this - KeyEvent.KEYCODE_0)
    in KeyEvent.KEYCODE_NUMPAD_0..KeyEvent.KEYCODE_NUMPAD_9 -> '0' + (this - KeyEvent.KEYCODE_NUMPAD_0)
    else -> null
}

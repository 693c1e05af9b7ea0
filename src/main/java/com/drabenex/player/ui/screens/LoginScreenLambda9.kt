/*
 * Zero-argument setters for one MutableState, where classId picks the action. Ids outside 0 to 18
 * behave like the cases that write false.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.MutableState

// Sets, toggles or clears state, depending on classId.
class LoginScreenLambda9(
    val state: MutableState<Any?>,
    val classId: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            0 -> { state.value = false; return }
            1 -> { state.value = true; return }
            // This case inverts the value read through catalogFlag rather than state.value, so the
            // toggle follows whatever catalogFlag derives from state.
            2 -> { state.value = !catalogFlag(state); return }
            // The current value is cast before it is flipped, so state must already hold a Boolean
            // for classIds 3 and 11.
            3 -> { state.value = !(state.value as Boolean); return }
            4 -> { state.value = false; return }
            5 -> { state.value = true; return }
            6 -> { state.value = false; return }
            7 -> { state.value = true; return }
            8 -> { state.value = false; return }
            9 -> { state.value = true; return }
            10 -> { state.value = false; return }
            11 -> { state.value = !(state.value as Boolean); return }
            12 -> { state.value = false; return }
            // This case writes null rather than false, which leaves state empty instead of off.
            13 -> { state.value = null; return }
            14 -> { state.value = false; return }
            15 -> { state.value = true; return }
            16 -> { state.value = false; return }
            17 -> { state.value = null; return }
            18 -> { state.value = true; return }
            else -> { state.value = false; return }
        }
    }
}

/*
 * Writes this item's index into a shared int state when it gains focus; with classId 0 it also
 * resets the state to -1 on losing focus, while other classIds leave it unchanged.
 */
package com.drabenex.player

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusState

class FocusStateLambda(
    val index: Int,
    val state: MutableIntState,
    val classId: Int
) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        when (classId) {
            0 -> {
                if (focusState.isFocused) {
                    state.intValue = index
                } else if (state.intValue == index) {
                    state.intValue = -1
                }
            }
            else -> {
                if (focusState.isFocused) {
                    state.intValue = index
                }
            }
        }
    }
}

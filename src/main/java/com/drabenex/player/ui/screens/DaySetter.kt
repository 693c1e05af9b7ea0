/*
 * Wraps a fixed day value and its target state as a no-argument callback, so calling it selects
 * that day.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

// id 0: day held in an int state; otherwise a nullable int state
private class DaySetter(val d: Int, val dayDelegate: MutableState<*>, val id: Int) : () -> Unit {
    override fun invoke() {
        when (id) {
            0 -> (dayDelegate as MutableIntState).intValue = d
            else -> {
                // The cast cannot be checked at runtime because of type erasure.
                @Suppress("UNCHECKED_CAST")
                (dayDelegate as MutableState<Int?>).value = d
            }
        }
    }
}

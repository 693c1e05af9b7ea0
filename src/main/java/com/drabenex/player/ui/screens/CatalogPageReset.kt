/*
 * Clears a nullable state and then increments a page counter; every classId branch runs the same
 * two steps.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

private class CatalogPageReset<T>(
    private val resetState: MutableState<T?>,
    private val pageState: MutableIntState,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> {
                resetState.value = null
                // The increment gives pageState a new value even when resetState was already null.
                pageState.intValue += 1
            }

            1 -> {
                resetState.value = null
                pageState.intValue += 1
            }

            else -> {
                resetState.value = null
                pageState.intValue += 1
            }
        }
    }
}

/*
 * Holds an integer step state and, depending on classId, either adds one to it or hands
 * setOnboardingStep a target value (one less, or a fixed 0 to 3) together with that state.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.MutableIntState

class GuideScreenLambda0(
    private val classId: Int,
    private val state: MutableIntState
) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            0 -> {
                state.intValue = state.intValue + 1
            }
            1 -> {
                // Passes the current value minus one, so a value of 3 gives 2.
                setOnboardingStep(state.intValue - 1, state)
            }
            2 -> setOnboardingStep(2, state)
            3 -> setOnboardingStep(0, state)
            4 -> setOnboardingStep(3, state)
            5 -> setOnboardingStep(1, state)
            else -> setOnboardingStep(2, state)
        }
    }
}

/*
 * Renders one onboarding step as a Compose content lambda: focusDir chooses LayoutStep (0),
 * TermsStep (1) or StartupStep (anything else), and every branch gets both callbacks.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class OnboardingStepLambda(
    val onLangPicked: () -> Unit,
    val onAccept: () -> Unit,
    val chosen: Int,
    val focusDir: Int
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changed: Int) {
        when (focusDir) {
            // chosen gets its low bit set before updateChangedFlags, so each child receives the
            // same adjusted flags as its changed argument.
            0 -> LayoutStep(onLangPicked, onAccept, composer, updateChangedFlags(chosen or 1))
            1 -> TermsStep(onLangPicked, onAccept, composer, updateChangedFlags(chosen or 1))
            else -> StartupStep(onLangPicked, onAccept, composer, updateChangedFlags(chosen or 1))
        }
    }

}

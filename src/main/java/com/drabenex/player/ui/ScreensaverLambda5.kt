/*
 * Holds a no-argument action and passes it to one of three composables chosen by classId when
 * invoked with a composer: 0 and 1 both call PosterSlides, 2 calls BackButton, and anything else
 * calls OnboardingScreen. Each call receives the stored flags with bit 0 set, passed through
 * updateChangedFlags.
 */
package com.drabenex.player.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import com.drabenex.player.ui.screens.BackButton
import com.drabenex.player.ui.screens.OnboardingScreen

internal class ScreensaverLambda5(
    private val action: () -> Unit,
    private val flags: Int,
    private val classId: Int,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val impl = p1 as ComposerImpl
        p2 as Int
        // For example, stored flags 0 become 1, while already-odd values pass through unchanged.
        val flags = flags or 1
        return when (classId) {
            0 -> {
                PosterSlides(action, impl, AnchoredGroupPath.updateChangedFlags(flags))
                Unit
            }

            1 -> {
                PosterSlides(action, impl, AnchoredGroupPath.updateChangedFlags(flags))
                Unit
            }

            2 -> {
                BackButton(action, impl, AnchoredGroupPath.updateChangedFlags(flags))
                Unit
            }

            else -> {
                OnboardingScreen(action, impl, AnchoredGroupPath.updateChangedFlags(flags))
                Unit
            }
        }
    }
}

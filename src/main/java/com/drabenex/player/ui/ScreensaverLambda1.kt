/*
 * Wraps a call to one of two composables that take a name and a Modifier, so it can be invoked
 * later through a two-argument function; classId 0 selects Screensaver and any other value selects
 * Poster.
 */
package com.drabenex.player.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import com.drabenex.player.ui.screens.Poster

internal class ScreensaverLambda1(
    private val name: String,
    private val modifier: Modifier,
    private val flags: Int,
    private val classId: Int,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val impl = p1 as ComposerImpl
        p2 as Int
        // Bit 0 of the stored flags is set before the value goes through updateChangedFlags, so a
        // stored 6 becomes 7 and an odd value stays unchanged.
        val flags = flags or 1
        return when (classId) {
            0 -> {
                Screensaver(name, modifier, impl, AnchoredGroupPath.updateChangedFlags(flags))
                Unit
            }

            else -> {
                Poster(name, modifier, impl, AnchoredGroupPath.updateChangedFlags(flags))
                Unit
            }
        }
    }
}

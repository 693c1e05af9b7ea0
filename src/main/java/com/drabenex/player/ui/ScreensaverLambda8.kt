/*
 * Captures an hour, a minute and a horizontal alignment so ClockText can be invoked again through
 * a two-argument function, with the composer taken from the first argument.
 */
package com.drabenex.player.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Alignment

internal class ScreensaverLambda8(
    private val hour: Int,
    private val minute: Int,
    private val alignment: Alignment.Horizontal,
    private val flags: Int,
    private val extraFlags: Int,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any {
        val impl = p1 as ComposerImpl
        p2 as Int
        // Only the first flags value gets bit 0 set and goes through updateChangedFlags, while
        // extraFlags is passed on unchanged.
        ClockText(
            hour,
            minute,
            alignment,
            impl,
            AnchoredGroupPath.updateChangedFlags(flags or 1),
            extraFlags,
        )
        return Unit
    }
}

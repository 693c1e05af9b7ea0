/*
 * Composes the current-time marker by calling NowLine with the captured window start, time, color
 * and minute width. The result is the same for every classId, and the force argument is not used.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import kotlin.jvm.functions.Function2

/* Synthetic class for Compose lambda body in GuideScreen.kt */
class GuideScreenLambda29(
    private val windowStart: Long,
    private val now: Long,
    private val color: Long,
    private val minuteWidth: Float,
    private val changed: Int,
    private val classId: Int,
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, force: Int) {
        when (classId) {
            0 -> {
                // The captured change flags get their lowest bit set before they are handed on.
                val flags = updateChangedFlags(changed or 1)
                HomeScreenKt.NowLine_gwO9Abs(windowStart, now, color, minuteWidth, composer, flags)
            }
            else -> {
                val flags = updateChangedFlags(changed or 1)
                HomeScreenKt.NowLine_gwO9Abs(windowStart, now, color, minuteWidth, composer, flags)
            }
        }
    }
}

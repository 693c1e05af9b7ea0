/*
 * Makes a stepper click a plain no-argument callback that reports one clamped value computed from
 * the captured current.
 */
package com.drabenex.player.ui

/** A stepper click: kind 0 steps [current] down to no less than [bound], other kinds step it up to no more than [bound]. */
private class SubtitleSettingsAdjuster(val current: Int, val step: Int, val bound: Int, val onValue: Function1<Int, Unit>, val kind: Int) : Function0<Unit> {
    override fun invoke(): Unit {
        when (kind) {
            // For example, current 5, step 10 and bound 0 report 0.
            0 -> onValue((current - step).coerceAtLeast(bound))
            else -> onValue((current + step).coerceAtMost(bound))
        }
    }
}

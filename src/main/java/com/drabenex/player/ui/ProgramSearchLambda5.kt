/*
 * Restart lambda that re-runs HitBadges with its captured hit, time and highlight flag, setting
 * bit 0 of the stored changedBits before passing it on.
 */
package com.drabenex.player.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import com.drabenex.player.data.EpgHit

class ProgramSearchLambda5(private val hit: EpgHit, private val now: Long, private val highlighted: Boolean, private val changedBits: Int) : Function2<ComposerImpl, Int, Unit> {

    override fun invoke(p1: ComposerImpl, p2: Int) {
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(this.changedBits or 1)
        HitBadges(this.hit, this.now, this.highlighted, p1, updateChangedFlags)
    }
}

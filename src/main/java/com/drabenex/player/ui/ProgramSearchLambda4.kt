/*
 * Restart lambda that re-invokes ProgramHitCard with the hit, the timestamp, the highlight state,
 * the click handler and the modifier captured when it was built. The composer comes from Compose
 * and p2 is ignored.
 */
package com.drabenex.player.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import com.drabenex.player.data.EpgHit

class ProgramSearchLambda4(private val hit: EpgHit, private val now: Long, private val highlighted: Boolean, private val onClick: Function0<Unit>, private val modifier: Modifier, private val changedBits: Int) : Function2<ComposerImpl, Int, Unit> {

    override fun invoke(p1: ComposerImpl, p2: Int) {
        // Setting bit 0 before updateChangedFlags keeps the recomposition from being skipped as
        // unchanged.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(this.changedBits or 1)
        ProgramHitCard(this.hit, this.now, this.highlighted, this.onClick, this.modifier, p1, updateChangedFlags)
    }
}

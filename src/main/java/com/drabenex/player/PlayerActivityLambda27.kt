/*
 * Re-runs Overlays or OptionsPanel on the captured PlayerActivity with the captured playable and
 * enabled flag, using the composer from p1, while p2 is cast to Int but never read.
 */
package com.drabenex.player

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import com.drabenex.player.data.Playable

/** Restarts the Overlays (classId 0) or OptionsPanel composition of a [PlayerActivity]. */
class PlayerActivityLambda27(
    val activity: PlayerActivity,
    val playable: Playable,
    val enabled: Boolean,
    val changed: Int,
    val classId: Int,
) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as ComposerImpl
        p2 as Int
        when (classId) {
            // changed or 1 sets bit 0 of the captured mask, so 4 becomes 5 and 5 stays 5, before
            // updateChangedFlags adjusts it.
            0 -> activity.Overlays(playable, enabled, composer, AnchoredGroupPath.updateChangedFlags(changed or 1))
            else -> activity.OptionsPanel(playable, enabled, composer, AnchoredGroupPath.updateChangedFlags(changed or 1))
        }
        return Unit
    }
}

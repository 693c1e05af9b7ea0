/*
 * Redraws HideButton for kind 0 or LockButton for any other kind, passing both the same flag,
 * click handler and adjusted flags.
 */
package com.drabenex.player.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

class ComponentsLambda9(
    val flag: Boolean,
    val onClick: Function0<*>?,
    val flags: Int,
    val kind: Int
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, changed: Int) {
        // flags has its lowest bit forced on before updateChangedFlags, and the changed argument
        // goes unused.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(flags or 1)
        when (kind) {
            0 -> HideButton(flag, onClick, composer, updateChangedFlags)
            else -> LockButton(flag, onClick, composer, updateChangedFlags)
        }
    }
}

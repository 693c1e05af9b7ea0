/*
 * Calls RoundButton on PlayerActivity again with the icon, label, enabled state, amount and click
 * handler captured at construction, so Compose can restart that button's composition.
 */
package com.drabenex.player

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.graphics.vector.ImageVector

/** Recomposition entry for [PlayerActivity]'s round button. */
class PlayerActivityRoundButton(
    val activity: PlayerActivity,
    private val icon: ImageVector,
    private val label: String,
    private val enabled: Boolean,
    val amount: Long,
    val onClick: () -> Unit,
    private val changed: Int,
    private val changedDefault: Int,
) : (Any?, Any?) -> Any?  {
    override fun invoke(p0: Any?, p1: Any?): Any? {
        val a = activity
        p0 as ComposerImpl; p1 as Int
        // The low bit of changed is set before updateChangedFlags, and p1 is only cast, never
        // used.
        val flags = AnchoredGroupPath.updateChangedFlags(changed or 1)
        a.RoundButton(icon, label, enabled, amount, onClick, p0, flags, changedDefault)
        return Unit
    }
}

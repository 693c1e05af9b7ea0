/*
 * Re-invokes one of three modifier-only composables, chosen by kind, with the stored modifier and
 * flags.
 */
package com.drabenex.player.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import kotlin.UnsignedKt

class ComponentsLambda4(
    val flags: Int,
    val kind: Int,
    val modifier: Modifier?
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, changed: Int) {
        // The changed argument is ignored. flags, with its lowest bit set, is converted once and
        // shared by every branch.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(flags or 1)
        when (kind) {
            0 -> LockMark(modifier, composer, updateChangedFlags)
            1 -> SubtitleStyleEditor(modifier, composer, updateChangedFlags)
            // Kind 2 and any higher kind both call UpdateAvailableButton.
            2 -> UpdateAvailableButton(modifier, composer, updateChangedFlags)
            else -> UpdateAvailableButton(modifier, composer, updateChangedFlags)
        }
    }
}

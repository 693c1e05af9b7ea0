/*
 * Restart lambda for VoiceSearchButton, holding the result callback, the modifier and the changed
 * bits to replay it during recomposition.
 */
package com.drabenex.player.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

class ProgramSearchLambda8(private val onResult: Function1<String, Unit>, private val modifier: Modifier, private val changedBits: Int, private val classId: Int) : Function2<ComposerImpl, Int, Unit> {

    override fun invoke(p1: ComposerImpl, p2: Int) {
        // Both classId branches make the identical call, so the value doesn't change the result.
        when (this.classId) {
            0 -> {
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(this.changedBits or 1)
                // VoiceSearchButton takes the updated flags first, then the composer, modifier and
                // callback, which is a different order from the other restart lambdas.
                VoiceSearchButton(updateChangedFlags, p1, this.modifier, this.onResult)
            }

            else -> {
                val updateChangedFlags2 = AnchoredGroupPath.updateChangedFlags(this.changedBits or 1)
                VoiceSearchButton(updateChangedFlags2, p1, this.modifier, this.onResult)
            }
        }
    }
}

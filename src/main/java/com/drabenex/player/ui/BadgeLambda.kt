/*
 * Replays one Badge_iJQMabo call with the stored text and color; the constructor takes the masks
 * first, while the call passes text and color before them.
 */
package com.drabenex.player.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

class BadgeLambda(
    val changed: Int,
    val changedForce: Int,
    val color: Long,
    val text: String
) : Function2<ComposerImpl?, Int, Unit> {
    override fun invoke(composer: ComposerImpl?, flags: Int) {
        Badge_iJQMabo(
            text,
            color,
            composer,
            AnchoredGroupPath.updateChangedFlags(changed or 1),
            changedForce
        )
    }
}

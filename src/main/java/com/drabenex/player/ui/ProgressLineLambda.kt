/*
 * Replays one ProgressLine call with its captured progress value and modifier when invoked with a
 * composer, setting the lowest bit of the stored changed mask before passing it on.
 */
package com.drabenex.player.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

final class ProgressLineLambda(
    val progress: Float,
    val modifier: Modifier,
    val changed: Int,
    val changedForce: Int
) : Function2<ComposerImpl?, Int, Unit> {
    override fun invoke(composer: ComposerImpl?, flags: Int) {
        ProgressLine(
            progress,
            modifier,
            composer,
            AnchoredGroupPath.updateChangedFlags(changed or 1),
            changedForce
        )
    }
}

/*
 * Stores the arguments of one FocusCard_DDuSU3M call, including focus and enabled states, a Long
 * size and a three-argument content lambda, and replays them each time it is invoked with a
 * composer.
 */
package com.drabenex.player.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

class FocusCardLambda(
    val onClick: () -> Unit,
    val modifier: Modifier,
    val focused: Boolean,
    val ratio: Float,
    val size: Long,
    val enabled: Boolean,
    val content: Function3<*, *, *, *>,
    val changed: Int,
    val changedForce: Int
) : Function2<ComposerImpl?, Int, Unit> {
    override fun invoke(composer: ComposerImpl?, flags: Int) {
        FocusCard_DDuSU3M(
            onClick, modifier, focused, ratio, size, enabled, content, composer,
            AnchoredGroupPath.updateChangedFlags(changed or 1), changedForce
        )
    }
}

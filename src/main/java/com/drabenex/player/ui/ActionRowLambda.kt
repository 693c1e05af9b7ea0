/*
 * Replays one ActionRow_uFdPcIQ call with its modifier, weight and composable content when invoked
 * with a composer.
 */
package com.drabenex.player.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier

class ActionRowLambda(
    val modifier: Modifier,
    val weight: Float,
    content: ComposableLambdaImpl,
    val changed: Int,
    val changedForce: Int
) : Function2<ComposerImpl?, Int, Unit> {
    /**
     * Content is kept as a general Function2 but always comes from the ComposableLambdaImpl
     * constructor argument, so the cast back in invoke cannot fail.
     */
    val content: Function2<*, *, *> = content

    override fun invoke(composer: ComposerImpl?, flags: Int) {
        ActionRow_uFdPcIQ(
            modifier,
            weight,
            content as ComposableLambdaImpl,
            composer,
            AnchoredGroupPath.updateChangedFlags(changed or 1),
            changedForce
        )
    }
}

/*
 * Holds the arguments of one PosterCard call and replays them unchanged whenever it is invoked
 * with a composer.
 */
package com.drabenex.player.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

class PosterCardLambda(
    val title: String,
    val subtitle: String,
    val onClick: () -> Unit,
    val modifier: Modifier,
    val ratio: Double,
    val height: Float?,
    val changed: Int,
    val changedForce: Int
) : Function2<ComposerImpl?, Int, Unit> {
    override fun invoke(composer: ComposerImpl?, flags: Int) {
        // The stored changed mask has its lowest bit set before it goes through
        // updateChangedFlags, while changedForce is passed on as stored.
        PosterCard(
            title,
            subtitle,
            onClick,
            modifier,
            ratio,
            height,
            composer,
            AnchoredGroupPath.updateChangedFlags(changed or 1),
            changedForce
        )
    }
}

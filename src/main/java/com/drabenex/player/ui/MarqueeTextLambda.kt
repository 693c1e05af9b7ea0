/*
 * Replays one MarqueeText_19tTp10 call with its captured text, modifier, color and background
 * Longs, font weight and maxLines flag whenever it is invoked with a composer.
 */
package com.drabenex.player.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight

class MarqueeTextLambda(
    val text: String,
    val modifier: Modifier,
    val color: Long,
    val background: Long,
    val weight: FontWeight,
    val maxLines: Boolean,
    val changed: Int,
    val changedForce: Int
) : Function2<ComposerImpl?, Int, Unit> {
    override fun invoke(composer: ComposerImpl?, flags: Int) {
        // Only changed is adjusted, with its lowest bit set before updateChangedFlags;
        // changedForce passes through as stored.
        MarqueeText_19tTp10(
            text,
            modifier,
            color,
            background,
            weight,
            maxLines,
            composer,
            AnchoredGroupPath.updateChangedFlags(changed or 1),
            changedForce
        )
    }
}

/*
 * Holds the arguments of one MusicVisualizer call so that the composer can later replay that call
 * with a fresh Composer and recalculated flags.
 */
package com.drabenex.player.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

// Recomposes MusicVisualizer with the same arguments when its scope is invalidated.
internal class MusicVisualizerContent(
    private val style: VisualStyle,
    private val modifier: Modifier,
    private val value: Int,
    private val changed: Int,
    private val defaults: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, @Suppress("UNUSED_PARAMETER") const: Int) {
        // Setting bit 0 of the changed mask before updateChangedFlags marks the replayed call as
        // forced; the incoming Int argument is ignored.
        val flags = updateChangedFlags(changed or 0x1)
        MusicVisualizer(style, modifier, value, composer, flags, defaults)
    }
}

/*
 * Recomposition callback that redraws MetaLine with three captured strings and a rating.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

internal class MetaLineComposable(private val first: String, private val second: String, private val third: String, private val rating: Double, private val changed: Int) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, ignoredFlags: Int) {
        // Bit 0 of the stored changed flags is set before updateChangedFlags prepares them for
        // MetaLine.
        val updatedFlags = updateChangedFlags(changed or 0b1)
        MetaLine(first, second, third, rating, composer, updatedFlags)
    }
}

/*
 * Recomposes PlayerActivity.ErrorCard with the captured text, flags, number and modifier whenever
 * Compose invokes this object.
 */
package com.drabenex.player

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.ui.Modifier

class ErrorCardLambda(
    val activity: PlayerActivity,
    val text: String,
    val flag: Boolean,
    val number: Int?,
    val flag1: Boolean,
    val modifier: Modifier,
    val flags: Int
) : (androidx.compose.runtime.Composer, Int) -> Unit {
    override fun invoke(composer: androidx.compose.runtime.Composer, changed: Int) {
        // The low bit is ORed into the stored flags before updateChangedFlags; the changed
        // argument passed to invoke is never read.
        val changedFlags = AnchoredGroupPath.updateChangedFlags(flags or 1)
        activity.ErrorCard(text, flag, number, flag1, modifier, composer, changedFlags)
    }
}

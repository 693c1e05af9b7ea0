/*
 * Defers a call to the activity's BarActions with the stored flag and content, so it can run as a
 * (Composer, Int) function. The Int argument is ignored, and changed or 1 is passed through
 * updateChangedFlags.
 */
package com.drabenex.player

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.updateChangedFlags

class PlayerActivityBarRender(
    val activity: PlayerActivity,
    val flag: Boolean,
    val content: ComposableLambda,
    val changed: Int,
    val kind: Int,
) : (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer
        return activity.BarActions(updateChangedFlags(changed or 1), composer, content, flag)
    }
}

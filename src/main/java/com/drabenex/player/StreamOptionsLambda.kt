/*
 * One composable function object serves three call sites: classId 0 draws
 * PlayerActivity.StreamInfoPanel, 1 draws OptionsToggle, and any other value draws
 * ComponentsKt.MoveButtons with a captured callback. Both constructors fill the same four fields,
 * and the second fixes classId at 2 so invoke takes the MoveButtons branch.
 */
package com.drabenex.player

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import com.drabenex.player.ui.ComponentsKt

class StreamOptionsLambda : (Composer, Int) -> Unit {
    val classId: Int
    /**
     * Holds a PlayerActivity for classId 0 and 1, or the callback for the other branch; invoke
     * casts it to match, so a mismatched pairing fails with ClassCastException.
     */
    val activityRef: Any
    val flag: Boolean
    val index: Int

    constructor(activity: PlayerActivity, flag: Boolean, index: Int, classId: Int) {
        this.classId = classId
        activityRef = activity
        this.flag = flag
        this.index = index
    }

    constructor(flag: Boolean, function: Function1<*, *>, index: Int) {
        this.classId = 2
        this.flag = flag
        activityRef = function
        this.index = index
    }

    override fun invoke(composer: Composer, changed: Int) {
        when (classId) {
            0 -> {
                val target = activityRef
                val enabled = flag
                // In every branch the captured index, with its low bit set, becomes the changed
                // flags, and the changed argument of invoke is ignored.
                val changedFlags = AnchoredGroupPath.updateChangedFlags(index or 1)
                (target as PlayerActivity).StreamInfoPanel(changedFlags, composer, enabled)
            }
            1 -> {
                val target = activityRef
                val enabled = flag
                val changedFlags = AnchoredGroupPath.updateChangedFlags(index or 1)
                (target as PlayerActivity).OptionsToggle(changedFlags, composer, enabled)
            }
            else -> {
                val target = activityRef
                val enabled = flag
                val changedFlags = AnchoredGroupPath.updateChangedFlags(index or 1)
                ComponentsKt.MoveButtons(enabled, (target as Function1<*, *>), composer, changedFlags)
            }
        }
    }
}

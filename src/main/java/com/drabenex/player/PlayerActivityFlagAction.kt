/*
 * Holds a kind code, a target and a flag as a zero-argument action. The two-argument constructor
 * selects kind 1, which calls the stored function with the negated flag.
 */
package com.drabenex.player

import androidx.compose.runtime.MutableState
import com.drabenex.player.data.Library

class PlayerActivityFlagAction(
    val kind: Int,
    val target: Any,
    val flag: Boolean,
) : () -> Any? {
    constructor(
        function: (Boolean) -> Unit,
        flag: Boolean,
    ) : this(1, function, flag)

    override fun invoke(): Any? {
        when (kind) {
            // The tick is bumped after the setting is stored, so anything observing bgAudioTick
            // sees the new value.
            0 -> { Library.backgroundAudio = !flag; val activity = target as PlayerActivity; activity.bgAudioTick = activity.bgAudioTick + 1; return Unit }
            1 -> { return (target as (Boolean) -> Unit)(!flag) }
            2 -> { return if (!flag) (target as () -> Unit)() else Unit }
            else -> { (target as MutableState<Boolean>).value = flag; return Unit }
        }
    }
}

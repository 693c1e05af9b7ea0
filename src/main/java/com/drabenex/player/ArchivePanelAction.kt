/*
 * Provides zero-argument actions for the archive panel, chosen by kind. Kind 0 starts a replay of
 * the given programme on the given channel. Any other kind passes the stored callback and two
 * states to Okio.DeviceFileBrowser$up.
 */
package com.drabenex.player

import androidx.compose.runtime.MutableState
import com.drabenex.player.data.Channel
import com.drabenex.player.data.EpgEntry
import okio.Okio

class ArchivePanelAction(
    val target: Any,
    val first: Any,
    val second: Any,
    val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        val unit = Unit
        when (kind) {
            0 -> { (target as PlayerActivity).startReplay((first as Channel), (second as EpgEntry)); return unit }
            else -> {
                Okio.`DeviceFileBrowser$up`(target as () -> Unit, (first as MutableState<String>), (second as MutableState<*>))
                return unit
            }
        }
    }
}

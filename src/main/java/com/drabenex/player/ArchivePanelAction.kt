/*
 * Provides zero-argument actions for the archive panel, chosen by kind. Kind 0 starts a replay of
 * the given programme on the given channel. Any other kind is the file browser's Back: it passes
 * the stored callback and two states to browserUp.
 */
package com.drabenex.player

import androidx.compose.runtime.MutableState
import com.drabenex.player.data.Channel
import com.drabenex.player.data.EpgEntry
import com.drabenex.player.ui.DeviceFiles
import com.drabenex.player.ui.browserUp
import java.io.File

class ArchivePanelAction(
    val target: Any,
    val first: Any,
    val second: Any,
    val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> { (target as PlayerActivity).startReplay((first as Channel), (second as EpgEntry)); return Unit }
            else -> {
                browserUp(target as () -> Unit, (first as MutableState<File?>), (second as MutableState<List<DeviceFiles.Root>>))
                return Unit
            }
        }
    }
}

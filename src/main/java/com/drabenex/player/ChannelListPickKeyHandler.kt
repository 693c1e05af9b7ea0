/*
 * Toggles the channel list's picking state through PlayerActivity.setChannelListPicking: classId 0
 * turns it off on Right, and any other classId turns it on on Left. Only the key-down event of
 * that one direction is consumed by returning true. Key-up, the other direction and all other keys
 * return false, so other handlers still receive them.
 */
package com.drabenex.player

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/** Channel list key handler: Right leaves category picking (classId 0), Left enters it (otherwise). */
internal class ChannelListPickKeyHandler(
    private val picking: MutableState<Boolean>,
    private val classId: Int,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        when (this.classId) {
            0 -> {
                if (event.type == KeyEventType.KeyDown && event.key == Key.DirectionRight) {
                    PlayerActivity.setChannelListPicking(this.picking, false)
                    return true
                }
            }

            else -> {
                if (event.type == KeyEventType.KeyDown && event.key == Key.DirectionLeft) {
                    PlayerActivity.setChannelListPicking(this.picking, true)
                    return true
                }
            }
        }
        return false
    }
}

/*
 * Decides whether each key press in the options list is consumed, reading the shared focused index
 * and moving focus through PlayerActivity.focusAt with the requester list when the list wraps.
 */
package com.drabenex.player

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/**
 * Key handler for the options list: Down on the last item wraps to the first,
 * Up on the first item wraps to the last, and Left/Right are consumed so focus
 * stays inside the panel.
 */
class OptionsPanelKeyHandler(
    val items: ArrayList<*>,
    val focusedIdx: MutableIntState,
    activity: PlayerActivity,
    val requesters: List<FocusRequester>,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Only key-down events are judged; key-up and other event types return false and are left
        // to other handlers.
        if (event.type != KeyEventType.KeyDown) return false
        return when (event.key) {
            // With five items lastIndex is 4, so Down at index 4 moves focus to 0; at any other
            // index false leaves the move to normal focus handling.
            Key.DirectionDown ->
                if (focusedIdx.intValue == items.lastIndex) {
                    PlayerActivity.focusAt(0, requesters)
                    true
                } else {
                    false
                }
            Key.DirectionUp ->
                if (focusedIdx.intValue == 0) {
                    PlayerActivity.focusAt(items.lastIndex, requesters)
                    true
                } else {
                    false
                }
            Key.DirectionLeft, Key.DirectionRight -> true
            else -> false
        }
    }
}

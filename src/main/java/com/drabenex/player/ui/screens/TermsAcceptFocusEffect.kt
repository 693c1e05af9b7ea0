/*
 * When jumpToAccept is set, moves focus to the accept control once, then clears the flag so later
 * runs do nothing until it is set again.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

internal fun termsAcceptFocusEffect(
    jumpToAccept: MutableState<Boolean>,
    acceptFocus: FocusRequester
) {
    val fa = jumpToAccept
    if (fa.value) {
        try {
            acceptFocus.requestFocus()
        } catch (t: Throwable) {
            Unit
        }
        // The flag is cleared even if the focus request threw, so a failed attempt is not retried.
        fa.value = false
    }
}

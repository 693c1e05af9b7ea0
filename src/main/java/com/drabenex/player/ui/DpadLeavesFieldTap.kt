/*
 * Pointer helper that tells a tap from a drag on a field and starts editing only for a tap. Every
 * argument is forwarded unchanged to the edit callback.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.platform.SoftwareKeyboardController

import kotlinx.coroutines.CoroutineScope

// Waits for one press on the field; if the pointer stayed within touch slop
// until it was released, editing is started.
suspend fun AwaitPointerEventScope.awaitFieldTap(
    scope: CoroutineScope,
    editing: MutableState<Boolean>,
    kb: SoftwareKeyboardController?,
    field: FocusRequester,
    edit: (CoroutineScope, MutableState<Boolean>, SoftwareKeyboardController?, FocusRequester) -> Unit,
) {
    // Using the Initial pass with requireUnconsumed set to false means the press is seen before
    // child handlers can consume it.
    val down = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
    var moved = false
    while (true) {
        val ev = awaitPointerEvent(PointerEventPass.Initial)
        // If an event no longer carries the original pointer, the gesture is treated as over.
        val ch = ev.changes.firstOrNull { it.id == down.id } ?: break
        // Once the pointer passes touch slop, moved stays true even if it comes back near the
        // start, so any drag cancels the edit.
        if ((ch.position - down.position).getDistance() > viewConfiguration.touchSlop) moved = true
        if (!ch.pressed) break
    }
    if (!moved) edit(scope, editing, kb, field)
}

/*
 * Gives a focus group memory: the child focused when focus exits is saved, and on re-entry focus
 * goes back to it.
 */
package com.drabenex.player.ui

import androidx.compose.runtime.remember
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester

/**
 * Remembers the focused child when focus leaves this node and moves focus back to it on re-entry.
 * Failures while saving or restoring are ignored.
 */
@OptIn(ExperimentalComposeUiApi::class)
fun Modifier.safeFocusRestorer(): Modifier = composed {
    // Remembered inside composed, so each use site keeps its own requester and saved child across
    // recompositions.
    val requester = remember { FocusRequester() }
    focusRequester(requester).focusProperties {
        exit = { runCatching { requester.saveFocusedChild() }; FocusRequester.Default }
        // A true result means focus already moved to the saved child, so Cancel stops the default
        // entry search; false or an exception uses normal entry.
        enter = { if (runCatching { requester.restoreFocusedChild() }.getOrDefault(false)) FocusRequester.Cancel else FocusRequester.Default }
    }
}

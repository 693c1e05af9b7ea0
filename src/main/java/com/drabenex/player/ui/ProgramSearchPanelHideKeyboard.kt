/*
 * Hides the soft keyboard, refocusing the search field first unless input is touch.
 */
package com.drabenex.player.ui

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController

internal suspend fun hideProgramSearchKeyboard(touch: Boolean, keyboard: SoftwareKeyboardController?, fieldFocus: FocusRequester) {
    if (!touch) {
        // Focus errors are swallowed so hiding still runs.
        runCatching { fieldFocus.requestFocus() }
    }
    keyboard?.hide()
}

/*
 * Requests focus on the requester and swallows any exception the request throws.
 */
package com.drabenex.player.ui.screens

import androidx.compose.ui.focus.FocusRequester

internal fun termsStepFocusEffect(
    focus: FocusRequester
) {
    try {
        focus.requestFocus()
    } catch (t: Throwable) {
        Unit
    }
}

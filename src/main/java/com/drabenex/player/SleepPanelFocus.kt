/*
 * Asks the sleep panel's requester for focus and discards any thrown exception.
 */
package com.drabenex.player

import androidx.compose.ui.focus.FocusRequester

suspend fun requestSleepPanelFocus(sleepFocus: FocusRequester) {
    kotlin.runCatching { sleepFocus.requestFocus() }
}

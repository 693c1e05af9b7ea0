/*
 * Asks the stream-info panel's requester for focus and ignores any failure.
 */
package com.drabenex.player

import androidx.compose.ui.focus.FocusRequester

suspend fun requestStreamInfoPanelFocus(panelFocus: FocusRequester) {
    kotlin.runCatching { panelFocus.requestFocus() }
}

/*
 * Detects a panel that has just closed, then either consumes a pending panelBack flag or hides the
 * options, and finally stores the current panel for the next comparison.
 */
package com.drabenex.player

import androidx.compose.runtime.MutableState

internal suspend fun syncLastPanel(activity: PlayerActivity, lastPanel: MutableState<PlayerActivityPanel>) {
    if (lastPanel.value != PlayerActivityPanel.NONE && activity.panel == PlayerActivityPanel.NONE) {
        if (activity.panelBack) activity.panelBack = false else activity.showOptions = false
    }
    lastPanel.value = activity.panel
}

/*
 * Clears focused option label once options and all panels close.
 */
package com.drabenex.player

internal suspend fun resetFocusOptionLabel(activity: PlayerActivity) {
    if (!activity.showOptions && activity.panel == PlayerActivityPanel.NONE) activity.focusOptionLabel = null
}

/*
 * Falls back to All whenever the selected category is locked for this kind.
 */
package com.drabenex.player.ui.screens

import com.drabenex.player.data.Library

/** If the selected category is locked, fall back to All. */
internal suspend fun ChannelBrowser.guardLockedSelection() {
    if (Library.isLocked(kind, selected)) select("__all__")
}

/*
 * Falls back to __all__ when the selected category is locked for favKind, updating both the screen
 * state and the Session entry for key.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.MutableState
import com.drabenex.player.data.Library
import com.drabenex.player.data.Session

internal class CatalogSelectionGuard(
    private val favKind: String,
    private val key: String,
    private val selected: MutableState<String>,
) {
    fun check() {
        if (Library.isLocked(favKind, selected.value)) {
            selected.value = "__all__"
            Session.selectedCategory[key] = "__all__"
        }
    }
}

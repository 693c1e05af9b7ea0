/*
 * Emits one keyed ProgramTile per program of the programme grid (moved out of
 * SettingsScreenLambda.kt, whose other classes are the settings' and the visualizer's).
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.ui.focus.FocusRequester

/**
 * Builds the contents of the program grid, sharing one query, play callback, focus requester and
 * compact flag across all tiles.
 */
class ProgramGridLambda(
    private val programs: List<Program>,
    private val query: String,
    private val onPlay: (Program) -> Unit,
    private val focusRequester: FocusRequester,
    private val compact: Boolean,
) : (LazyGridScope) -> Unit {
    override fun invoke(scope: LazyGridScope) {
        // Items are keyed by program id, so ids must be unique in the list; Compose rejects
        // duplicate keys. Stable keys also keep each tile's state attached to its program when the
        // list changes.
        scope.items(
            programs,
            key = { it.id }
        ) { program ->
            ProgramTile(
                program,
                query,
                onPlay,
                focusRequester,
                compact
            )
        }
    }
}

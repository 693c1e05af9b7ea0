/*
 * Writes the result into a MutableState supplied by the caller instead of a produceState scope, so
 * several loaders can target separate states.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.MutableState
import com.drabenex.player.data.Categorized
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Drops items that belong to any locked category. With no locked categories
// the list passes through whole; otherwise the filtering runs off the main thread.
internal suspend fun withoutLockedLoader(
    base: List<Categorized>?,
    lockedCategories: Set<String>,
    target: MutableState<List<Categorized>?>,
) {
    // The state is assigned once, after any filtering has finished.
    target.value =
        if (base == null) {
            base
        } else if (lockedCategories.isEmpty()) {
            // The same list instance is stored, with no copy made.
            base
        } else {
            withContext(Dispatchers.Default) {
                // An item survives only when anyCategoryIn returns false for the locked set.
                base.filter { item -> !item.anyCategoryIn(lockedCategories) }
            }
        }
}

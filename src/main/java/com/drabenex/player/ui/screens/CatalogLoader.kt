/*
 * Loads categories first, with three fixed entries (__all__, __recent__, __fav__) ahead of the
 * loaded ones, then loads items on Dispatchers.Default. Any throwable other than cancellation from
 * either step is stored in error instead of propagating.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.MutableState
import com.drabenex.player.data.Category
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CatalogLoader(
    private val allLabel: String,
    private val recentLabel: String,
    private val favoritesLabel: String,
    private val loadCategories: suspend () -> List<Category>,
    private val categories: MutableState<List<Category>>,
    private val loadItems: suspend () -> List<CatalogItem>,
    private val items: MutableState<List<CatalogItem>?>,
    private val error: MutableState<Throwable?>,
) {
    suspend fun load() {
        try {
            categories.value = listOf(
                Category("__all__", allLabel),
                Category("__recent__", recentLabel),
                Category("__fav__", favoritesLabel),
            ) + loadCategories()
            // If this step fails, categories already hold the new list while items keep their
            // previous value.
            items.value = withContext(Dispatchers.Default) { loadItems() }
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            error.value = e
        }
    }
}

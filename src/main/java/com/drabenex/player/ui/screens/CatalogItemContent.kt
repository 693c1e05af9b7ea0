/*
 * Renders one grid cell as a PosterCard chosen by classId. Branch 0 shows a full-width CatalogItem
 * with its rating. Other branches show a name and cover whose click runs the paired callback.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.drabenex.player.ui.PosterCard

internal class CatalogItemContent(
    private val classId: Int,
    private val items: List<Any?>,
) {
    @Suppress("UNCHECKED_CAST")
    @Composable
    fun Content(index: Int) {
        when (classId) {
            0 -> {
                val it = items[index] as CatalogItem
                PosterCard(
                    it.name, it.image, it.open,
                    modifier = Modifier.fillMaxWidth(),
                    rating = it.rating,
                )
            }

            else -> {
                // Entries here must be a Pair of a Triple and a no-argument callback, otherwise
                // this cast throws.
                val (data, remove) = items[index] as Pair<Triple<Any?, String, String>, () -> Unit>
                val (_, name, cover) = data
                PosterCard(name, cover, onClick = remove)
            }
        }
    }
}

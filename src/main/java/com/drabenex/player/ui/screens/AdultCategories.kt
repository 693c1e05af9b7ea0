/*
 * Fetches live, movie and series categories and publishes, as the produced state's value, the ids
 * of those whose names Library.isAdultName accepts.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.ProduceStateScope
import com.drabenex.player.data.Library
import com.drabenex.player.data.XtreamApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The set of 18+ category ids across live, movies and series. Computed
 * on the IO dispatcher (network + a per-category adult check); a type
 * whose categories fail to load contributes nothing.
 */
suspend fun ProduceStateScope<Set<String>>.loadAdultCategories(api: XtreamApi) {
    value = withContext(Dispatchers.IO) {
        buildSet {
            listOf("live", "vod", "series").forEach { type ->
                val cats = runCatching {
                    when (type) {
                        "live" -> api.liveCategories()
                        "vod" -> api.vodCategories()
                        else -> api.seriesCategories()
                    }
                }.getOrDefault(emptyList())
                // Ids from all three types go into one set, so an id appearing under several types
                // is kept once.
                addAll(cats.filter { Library.isAdultName(it.name) }.map { it.id })
            }
        }
    }
}

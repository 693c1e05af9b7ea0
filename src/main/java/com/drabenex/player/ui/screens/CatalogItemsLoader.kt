/*
 * Turns the API's movie and series lists into CatalogItem values for the catalog grids, and gives
 * each item a click action that stores the item on Nav and opens its detail screen.
 */
package com.drabenex.player.ui.screens

import com.drabenex.player.Nav
import com.drabenex.player.data.XtreamApi

/** Loads movies and series from the API as [CatalogItem]s for the catalog grids. */
internal class CatalogItemsLoader(
    private val api: XtreamApi,
    private val nav: Nav,
) {
    suspend fun loadMovies(): List<CatalogItem> = api.movies().map {
        CatalogItem(it.id, it.name, it.poster, it.categoryId, it.rating, it.added, it.categoryIds,
            genres = genresOf(it.genre), year = it.year?.toIntOrNull(),
            open = { nav.openMovie(it) })
    }

    suspend fun loadSeries(): List<CatalogItem> = api.series().map {
        // Series use the cover as poster and lastModified where movies use added; the year keeps
        // only its first four characters, so "2015-03-01" gives 2015, while an unparsable or null
        // year becomes null.
        CatalogItem(it.id, it.name, it.cover, it.categoryId, it.rating, it.lastModified, it.categoryIds,
            genres = genresOf(it.genre), year = it.year?.take(4)?.toIntOrNull(),
            open = { nav.openSeries(it) })
    }
}

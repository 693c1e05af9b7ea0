/*
 * Holds the catalog's active criteria and tests each item against all of them. count reports how
 * many groups of criteria are active.
 */
package com.drabenex.player.ui.screens

/**
 * Filtros del catálogo. Todos combinan por AND: una película aparece solo si
 * cumple cada criterio que esté activo. Un conjunto vacío (o rango `null`) significa
 * "sin restricción", así que el filtro vacío no descarta nada.
 */
data class CatalogFilter(
    val genres: Set<String> = emptySet(),
    val minRating: Double? = null,
    val maxRating: Double? = null,
    val yearFrom: Int? = null,
    val yearTo: Int? = null,
    val unwatched: Boolean = false,
) {
    /**
     * The two rating bounds count as one, and so do the two year bounds. For example, genres plus
     * minRating plus yearTo gives 3.
     */
    val count: Int
        get() = listOf(
            genres.isNotEmpty(),
            minRating != null || maxRating != null,
            yearFrom != null || yearTo != null,
            unwatched,
        ).count { it }

    /**
     * Cierto si [item] cumple cada criterio activo. [watchedIds] se usa solo cuando
     * [unwatched] está encendido; las películas cuyo id está en él se descartan.
     */
    fun matches(item: CatalogItem, watchedIds: Set<String>): Boolean {
        // One shared genre is enough: an item with ["Drama"] passes the set {"Drama","Comedy"}.
        if (genres.isNotEmpty() && item.genres.none { it in genres }) return false
        val r = item.rating
        // Both bounds are inclusive, so a minRating of 7.0 keeps an item rated 7.0.
        if (minRating != null && r < minRating) return false
        if (maxRating != null && r > maxRating) return false
        if (yearFrom != null || yearTo != null) {
            // Any year bound rejects items whose year is unknown.
            val y = item.year ?: return false
            if (yearFrom != null && y < yearFrom) return false
            if (yearTo != null && y > yearTo) return false
        }
        if (unwatched && item.id in watchedIds) return false
        return true
    }
}

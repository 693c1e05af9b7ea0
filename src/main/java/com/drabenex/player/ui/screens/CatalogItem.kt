package com.drabenex.player.ui.screens

import com.drabenex.player.data.Categorized

/**
 * Una película del catálogo. [open] abre la película.
 */
data class CatalogItem(
    val id: String,
    val name: String,
    val image: String?,
    override val categoryId: String,
    val rating: Double,
    val date: Long,
    override val categoryIds: List<String>,
    /** Géneros, usados por [CatalogFilter]. */
    val genres: List<String>,
    /** Año de estreno, usado por [CatalogFilter]. null si se desconoce. */
    val year: Int?,
    val open: () -> Unit,
) : Categorized

/*
 * Holds one series listing that satisfies Categorized through categoryId and categoryIds.
 */
package com.drabenex.player.data

/**
 * rating and lastModified cannot be null, while cover, genre and year can.
 */
data class Series(
    val id: String,
    val name: String,
    val cover: String?,
    override val categoryId: String,
    val rating: Double,
    val lastModified: Long,
    val genre: String?,
    val year: String?,
    override val categoryIds: List<String>,
    val sort: Map<String, String>,
) : Categorized

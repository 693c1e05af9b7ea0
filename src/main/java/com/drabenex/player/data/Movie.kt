/*
 * Holds one movie listing from a catalogue (Xtream, Lara or an M3U playlist) and its category
 * membership.
 */
package com.drabenex.player.data

/**
 * A movie: rating and added (unix seconds, or the playlist position for M3U) are never null;
 * url is set only for playlist entries, whose stream address is given as is.
 */
data class Movie(
    val id: String,
    val name: String,
    val poster: String?,
    override val categoryId: String,
    val rating: Double,
    val added: Long,
    val ext: String,
    override val categoryIds: List<String>,
    val sort: Map<String, String> = emptyMap(),
    val genre: String? = null,
    val year: String? = null,
    val url: String? = null,
) : Categorized {
    fun inCategory(id: String): Boolean = id in categoryIds
}

/*
 * Holds details for one series, with its episodes grouped by season under string keys.
 */
package com.drabenex.player.data

/**
 * rating is required, while every text field may be null.
 */
data class SeriesInfo(
    val plot: String?,
    val cast: String?,
    val director: String?,
    val genre: String?,
    val year: String?,
    val rating: Double,
    val backdrop: String?,
    val seasons: Map<String, List<Episode>>,
    val trailer: String?,
    val originalTitle: String?,
    val age: String?,
)

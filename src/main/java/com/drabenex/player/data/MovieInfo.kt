/*
 * Holds one movie's details as an immutable value.
 */
package com.drabenex.player.data

/**
 * Every text field may be null, but rating is always a non-null Double.
 */
data class MovieInfo(
    val plot: String?,
    val cast: String?,
    val director: String?,
    val genre: String?,
    val year: String?,
    val duration: String?,
    val rating: Double,
    val backdrop: String?,
    val poster: String?,
    val trailer: String?,
    val originalTitle: String?,
    val age: String?,
    val country: String?,
)

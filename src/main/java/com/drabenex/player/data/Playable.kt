/*
 * Describes one playable item, located by url and identified by key.
 */
package com.drabenex.player.data

/**
 * Only key, title, image and url have no defaults, so image must be passed even when it is null.
 */
data class Playable(
    val key: String,
    val title: String,
    val subtitle: String? = null,
    val image: String?,
    val url: String,
    val channel: Channel? = null,
    val resumable: Boolean = false,
    val resume: Boolean = true,
    val categoryId: String? = null,
    val seriesId: String? = null,
    val season: Int? = null,
    val episode: Int? = null,
)

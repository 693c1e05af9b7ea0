package com.drabenex.player.ui

/** Data for one poster tile; series default to the "new" reason. */
class PosterItem(
    val title: String,
    val poster: String,
    val movieId: String?,
    isSeries: Boolean,
    val seriesId: String? = null,
    val reason: Reason? = if (isSeries) Reason.NEW else null,
    val episodeLabel: String? = null,
)

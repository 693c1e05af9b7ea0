package com.drabenex.player.ui.screens

/** Recommendation rows: next episodes, movie and series rails, and channels. */
class Recommendations(
    val nextEpisodes: List<NextEpisode>,
    val movieRails: List<Rail>,
    val seriesRails: List<Rail>,
    val channels: List<Channel>,
)

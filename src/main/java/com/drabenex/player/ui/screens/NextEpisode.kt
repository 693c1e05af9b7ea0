package com.drabenex.player.ui.screens

import com.drabenex.player.data.Episode
import com.drabenex.player.data.Series

/** An episode of [series] to continue with: the entry of [episodes] at [index]. */
class NextEpisode(val series: Series, val episodes: List<Episode>, val index: Int)

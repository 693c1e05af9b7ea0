package com.drabenex.player.ui.screens

import com.drabenex.player.data.Channel
import com.drabenex.player.data.categoryCounts

/**
 * Channel count per category, as shown in the category sidebars.
 */
internal fun computeCategoryCounts(
    all: List<Channel>,
    fav: Set<String>,
    recent: ArrayList<String>,
    hidden: Set<String>,
    locked: Set<String>,
): Map<String, Int> = categoryCounts(all, { it.categoryIds }, fav, recent, hidden, locked)

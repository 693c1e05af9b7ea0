/*
 * Starts series playback with every episode queued.
 */
package com.drabenex.player.ui.screens

import com.drabenex.player.Nav
import com.drabenex.player.data.XtreamApi

/** Queues all of [n]'s episodes and starts playing at its index. */
internal fun HomeScreenPlayEpisodes(nav: Nav, n: NextEpisode, api: XtreamApi) {
    // Mapping keeps episode order, so n.index selects the matching stream.
    nav.play(n.episodes.map { api.play(n.series, it) }, n.index)
}

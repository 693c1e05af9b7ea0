/*
 * Builds play actions that turn a series' episodes, or a list of recommended channels, into stream
 * lists and start the player at a chosen position.
 */
package com.drabenex.player.ui.screens

import com.drabenex.player.Nav
import com.drabenex.player.data.Channel
import com.drabenex.player.data.Episode
import com.drabenex.player.data.Series
import com.drabenex.player.data.XtreamApi

import java.util.TreeMap

/**
 * Plays all episodes of the series, ordered by season, starting at [e]
 * (or at the first episode if [e] is not part of the list).
 */
internal class SeriesPlayAction(
    private val episodes: Map<Int, List<Episode>>,
    private val nav: Nav,
    private val e: Episode,
    private val api: XtreamApi,
    private val series: Series,
) : () -> Unit {
    override fun invoke() {
        // TreeMap orders seasons by ascending key and flatten keeps each season's episode order,
        // so {2:[c], 1:[a,b]} gives [a,b,c].
        val all = TreeMap(episodes).values.flatten()
        val list = all.map { api.play(series, it) }
        // With that list and e = c the index is 2; an episode not found by equality starts
        // playback at 0.
        val index = all.indexOf(e).let { if (it < 0) 0 else it }
        nav.play(list, index)
    }
}

/**
 * Starts playback of the recommended channels at [channel].
 */
internal class ChannelPlayAction(
    private val nav: Nav,
    private val recommendations: Recommendations,
    private val api: XtreamApi,
    private val channel: Channel,
    private val label: String,
) : () -> Unit {
    override fun invoke() {
        val list = recommendations.channels.map { api.play(it) }
        // The index is looked up in the same list that was mapped, so it lines up with that
        // channel's stream.
        val index = recommendations.channels.indexOf(channel)
        nav.start(list, index, null, label)
    }
}

/*
 * Runs when a channel card is activated. It maps every channel in list through api.play and starts
 * nav at the chosen channel's position, with null and the rail title. Every u value does the same.
 */
package com.drabenex.player.ui.screens

import com.drabenex.player.Nav
import com.drabenex.player.data.Channel
import com.drabenex.player.data.XtreamApi

internal class HomeScreenChannelPlayAction(
    private val u: Int,
    private val nav: Nav,
    private val list: List<Channel>,
    private val api: XtreamApi,
    private val channel: Channel,
    private val railTitle: String,
) : () -> Unit {
    override fun invoke() {
        when (u) {
            // indexOf matches by equality and returns the first match. A channel not in list gives
            // -1.
            0 -> nav.start(list.map { api.play(it) }, list.indexOf(channel), null, railTitle)
            1 -> nav.start(list.map { api.play(it) }, list.indexOf(channel), null, railTitle)
            else -> nav.start(list.map { api.play(it) }, list.indexOf(channel), null, railTitle)
        }
    }
}

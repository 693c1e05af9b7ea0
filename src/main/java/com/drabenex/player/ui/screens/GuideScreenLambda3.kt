/*
 * Handles activation of a guide entry. When selectFirst is true, the first press on a channel and
 * entry only selects it; a press on the entry that is already selected tries to play it.
 */
package com.drabenex.player.ui.screens

import com.drabenex.player.Nav
import com.drabenex.player.data.Channel
import com.drabenex.player.data.EpgEntry
import com.drabenex.player.data.XtreamApi

/* Synthetic class for Compose lambda body in GuideScreen.kt */
class GuideScreenLambda3(
    private val selectFirst: Boolean,
    private val selected: Function0<Any?>,
    private val channel: Channel,
    private val entry: EpgEntry,
    private val onSelect: Function1<Pair<Channel, EpgEntry>, Unit>,
    private val nav: Nav,
    private val api: XtreamApi,
    private val channels: List<Any?>,
    private val now: Long,
) : Function0<Unit> {

    override fun invoke() {
        // Pair compares channel and entry by equality, so a rebuilt but equal pair still counts as
        // already selected.
        if (selectFirst && selected() != Pair(channel, entry)) {
            onSelect(Pair(channel, entry))
        } else if (!playProgram(nav, api, channel, channels, entry, now)) {
            onSelect(Pair(channel, entry))
        }
    }
}

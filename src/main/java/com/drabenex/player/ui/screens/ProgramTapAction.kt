/*
 * Holds everything needed to react to a tap on a guide programme and runs that reaction when
 * invoked: a click plays directly on non-touch screens, while touch screens expand the entry first
 * and play on a later tap.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.MutableState

import com.drabenex.player.Nav
import com.drabenex.player.data.Channel
import com.drabenex.player.data.EpgEntry
import com.drabenex.player.data.XtreamApi

internal class ProgramTapAction(val touch: Boolean, val nav: Nav, val api: XtreamApi, val channel: Channel, val channels: List<Channel>, val e: EpgEntry, val now: Long, val open: Boolean, val expanded: MutableState<EpgEntry?>) : () -> Unit {
    override fun invoke() {
        when {
                                                !touch -> playProgram(nav, api, channel, channels, e, now)                                                                    // big screen: click = play
                                                !open -> expanded.value = e                                                                                                   // touch first tap: expand
                                                // The Boolean result of playProgram selects the
                                                // branch, so the call both tries playback and
                                                // decides whether the expanded entry is cleared when
                                                // nothing was played.
                                                playProgram(nav, api, channel, channels, e, now) -> Unit                                                                // touch second tap: play
                                                else -> expanded.value = null                                                                                            // nothing played: close
                                            }
    }
}

/*
 * The programme on air on a channel, for list rows.
 */
package com.drabenex.player.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import com.drabenex.player.data.Channel
import com.drabenex.player.data.EpgEntry
import com.drabenex.player.data.XtreamApi

/** The entry of [channel]'s short guide that is on air now, or null until it is known. */
@Composable
fun rememberNowPlaying(api: XtreamApi, channel: Channel): EpgEntry? =
    produceState<EpgEntry?>(null, api, channel.id) { value = runCatching { api.shortEpg(channel) }.getOrNull()?.firstOrNull { it.isNow() } }.value

/*
 * Fetches the short EPG once and stores it only when it is non-empty.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.MutableState
import com.drabenex.player.data.Channel
import com.drabenex.player.data.EpgEntry
import com.drabenex.player.data.XtreamApi

/** Shows the short EPG as a quick first result, unless an EPG has already been set. */
internal suspend fun loadQuickEpg(api: XtreamApi, channel: Channel, epg: MutableState<List<EpgEntry>?>) {
    val quick = api.shortEpg(channel).takeUnless { it.isEmpty() }
    // The null check keeps a full EPG that arrived first from being overwritten.
    if (quick != null && epg.value == null) epg.value = quick
}

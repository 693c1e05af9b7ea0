/*
 * Captures the arguments of a PaneProgramList call and replays it into whatever Composer the
 * object is invoked with. This lets a channel's program list be redrawn unchanged.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import com.drabenex.player.data.Channel
import com.drabenex.player.data.EpgEntry
import com.drabenex.player.data.XtreamApi

class PaneProgramListContent(
    private val api: XtreamApi,
    private val channel: Channel?,
    private val entry: EpgEntry?,
    private val modifier: Modifier,
    private val compact: Boolean,
    private val onSelect: (EpgEntry) -> Unit,
    private val changed: Int,
) : Function2<Composer?, Int?, Unit> {
    override fun invoke(
        composer: Composer?,
        changed: Int?,
    ) {
        // The flags passed on are the captured changed value with its low bit set, run through
        // updateChangedFlags.
        PaneProgramList(
            api = api,
            channel = channel,
            entry = entry,
            modifier = modifier,
            compact = compact,
            onSelect = onSelect,
            composer = composer,
            changed = updateChangedFlags(this.changed or 1),
        )
    }
}

/*
 * Wraps one PreviewPane call as a function of a Composer and an Int, so the pane can be drawn
 * again from the arguments captured at construction. Every value is fixed when the object is
 * built, and invoking it draws the pane with those values into the given composer.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import com.drabenex.player.data.Channel
import com.drabenex.player.data.EpgEntry
import com.drabenex.player.data.XtreamApi

class PreviewPaneContent(
    private val api: XtreamApi,
    private val channel: Channel?,
    private val entry: EpgEntry?,
    private val showDetails: Boolean,
    private val modifier: Modifier,
    private val onSelect: (Channel) -> Unit,
    private val onAction: (String, Channel?) -> Unit,
    private val onBack: () -> Unit,
    private val selectedChannel: Channel?,
    private val highlighted: Boolean,
    private val changed: Int,
    private val defaults: Int,
) : Function2<Composer?, Int?, Unit> {
    override fun invoke(
        composer: Composer?,
        changed: Int?,
    ) {
        // The flags come from the stored changed value with its low bit set, passed through
        // updateChangedFlags, and defaults is handed on as defaultRightWidth.
        PreviewPane(
            api = api,
            channel = channel,
            entry = entry,
            showDetails = showDetails,
            modifier = modifier,
            onSelect = onSelect,
            onAction = onAction,
            onBack = onBack,
            selectedChannel = selectedChannel,
            highlighted = highlighted,
            composer = composer,
            changed = updateChangedFlags(this.changed or 1),
            defaultRightWidth = defaults,
        )
    }
}

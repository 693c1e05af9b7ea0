/*
 * Stores the arguments of one PreviewPlayer call and repeats it when invoked with a Composer. The
 * player for a given url, title and channel is then redrawn with the same values.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class PreviewPlayerContent(
    private val url: String,
    private val modifier: Modifier,
    private val onBack: () -> Unit,
    private val fullscreen: Boolean,
    private val title: String,
    private val channelId: String,
    private val channelName: String,
    private val changed: Int,
) : Function2<Composer?, Int?, Unit> {
    override fun invoke(
        composer: Composer?,
        changed: Int?,
    ) {
        // The captured changed flags get their low bit set and pass through updateChangedFlags.
        PreviewPlayer(
            url = url,
            modifier = modifier,
            onBack = onBack,
            fullscreen = fullscreen,
            title = title,
            channelId = channelId,
            channelName = channelName,
            composer = composer,
            changed = updateChangedFlags(this.changed or 1),
        )
    }
}

/*
 * Recomposes the program info bar by passing the captured channel, entry and current time to
 * ProgramInfoBar. The change flags get their lowest bit set, and the force argument is ignored.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.drabenex.player.data.Channel
import com.drabenex.player.data.EpgEntry
import kotlin.jvm.functions.Function2

/* Synthetic class for Compose lambda body in GuideScreen.kt */
class GuideScreenLambda5(
    private val channel: Channel,
    private val entry: EpgEntry,
    private val now: Long,
    private val changed: Int,
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, force: Int) {
        val flags = updateChangedFlags(changed or 1)
        HomeScreenKt.ProgramInfoBar(channel, entry, now, composer, flags)
    }
}

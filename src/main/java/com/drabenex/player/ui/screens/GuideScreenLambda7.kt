/*
 * Recomposes a grid message by forwarding the text, ScrollState, channel column width and action
 * to GridMessage. The captured defaults mask is passed unchanged alongside the change flags, which
 * get their lowest bit set. The force argument is ignored.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function2

/* Synthetic class for Compose lambda body in GuideScreen.kt */
class GuideScreenLambda7(
    private val text: String,
    private val state: ScrollState,
    private val channelWidth: Float,
    private val action: Function0<Any?>,
    private val changed: Int,
    private val defaults: Int,
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, force: Int) {
        val flags = updateChangedFlags(changed or 1)
        HomeScreenKt.GridMessage_942rkJo(text, state, channelWidth, action, composer, flags, defaults)
    }
}

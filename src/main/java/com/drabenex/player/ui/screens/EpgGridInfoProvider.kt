package com.drabenex.player.ui.screens

import androidx.compose.runtime.MutableState

/** provider del par de info actual. */
private class EpgGridInfoProvider(
    private val info: MutableState<Pair<*, *>>,
) : () -> Pair<*, *> {
    override fun invoke(): Pair<*, *> = info.value
}

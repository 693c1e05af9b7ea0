package com.drabenex.player.ui.screens

import androidx.compose.runtime.State

/** provider del par de info actual. */
internal class EpgGridInfoProvider(
    private val info: State<Pair<*, *>?>,
) : () -> Pair<*, *>? {
    override fun invoke(): Pair<*, *>? = info.value
}

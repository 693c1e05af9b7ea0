/*
 * Keeps the selected channel valid by resetting it to the first visible channel whenever it is
 * null or not among the visible ones.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.MutableState
import com.drabenex.player.data.Channel
import kotlinx.coroutines.CoroutineScope

class GuideScreenChannelProgramListEffect(
    private val visible: List<Channel>,
    private val channelState: MutableState<Channel?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (channelState.value == null || channelState.value !in visible) {
            // When visible is empty, firstOrNull gives null and no channel is selected.
            channelState.value = visible.firstOrNull()
        }
    }
}

/*
 * Runs once, when the visible channel list first arrives, and focuses the last-played live channel
 * if resume on start is on, the login is not fresh and no preview is open.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.MutableState
import com.drabenex.player.data.Channel
import com.drabenex.player.data.Library
import com.drabenex.player.data.Session
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.restoreFocusedChannel(
    visible: List<Channel>?,
    restored: MutableState<Boolean>,
    preview: MutableState<Channel?>,
    focusedChannel: MutableState<Channel?>
) {
    if (restored.value) return
    val list = visible ?: return
    // Setting the flag before the preview check means a restore skipped for an open preview is
    // never retried.
    restored.value = true
    if (preview.value != null) return
    if (Library.resumeOnStart && !Session.freshLogin) {
        Library.lastPlayed()?.let { (type, id) ->
            if (type == "live") list.firstOrNull { it.id == id }?.let { focusedChannel.value = it }
        }
    }
}

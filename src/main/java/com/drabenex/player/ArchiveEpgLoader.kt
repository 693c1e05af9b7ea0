/*
 * Loads a channel's replayable programmes for the archive panel, writing the list or an error text
 * into the supplied states instead of returning them.
 */
package com.drabenex.player

import androidx.compose.runtime.MutableState
import com.drabenex.player.data.Channel
import com.drabenex.player.data.EpgEntry
import com.drabenex.player.data.Session

/** Kanalın tam EPG'sini yükler ve yalnızca yeniden oynatılabilir yayınları listeye yazar;
 *  hata olursa hata mesajını (yoksa noResponse) yazar. */
suspend fun loadArchiveEpg(
    channel: Channel,
    listDelegate: MutableState<List<EpgEntry>>,
    noResponse: String,
    errorDelegate: MutableState<String?>,
) {
        // Read once before the request, so every entry is checked against the same instant.
        val now = System.currentTimeMillis()
        runCatching { Session.api!!.fullEpg(channel) }
            .onSuccess { all ->
                // Yalnızca şu an yeniden oynatılabilir yayınları bırak.
                listDelegate.value = all
                    .filter { channel.canReplay(it, now) }
            }.onFailure { errorDelegate.value = it.message ?: noResponse }
}

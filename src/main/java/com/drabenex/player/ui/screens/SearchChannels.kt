/*
 * Filters the selected source's channels by the trimmed search key and writes the result into the
 * produceState value.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProduceStateScope
import com.drabenex.player.data.Channel
import com.drabenex.player.data.Library
import com.drabenex.player.ui.PinGate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/** Resolves the channel list matching the current search key against the selected source. */
internal suspend fun ProduceStateScope<List<Channel>?>.searchChannels(
    browser: ChannelBrowser,
    search: MutableState<String>,
) {
    val key = search.value.trim()
    // A blank key yields null, not an empty list, so "no search" stays distinct from "no matches".
    if (key.isEmpty()) {
        value = null
        return
    }
    // Debounce typing before searching.
    delay(200)

    // Read the locked and hidden category sets up front, then filter
    // off the main dispatcher.
    val locked = PinGate.lockedNow(browser.kind)
    val hidden = Library.hiddenCategories(browser.kind)
    value = withContext(Dispatchers.Default) {
        (browser.channels.orEmpty()).filter { channel ->
            (channel.name.contains(key, ignoreCase = true) || channel.num.toString().startsWith(key)) &&
                !channel.anyCategoryIn(locked) && !channel.allCategoriesIn(hidden)
        }
    }
}

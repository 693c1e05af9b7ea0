/*
 * Runs a delayed EPG search for the trimmed query and stores the hits in the shared state; if the
 * coroutine is cancelled during the wait, no search runs.
 */
package com.drabenex.player.ui

import com.drabenex.player.data.XtreamApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

// Sorgu en az 2 karakterse ve dizin hazırsa 300 ms bekledikten sonra arama yapılır; aksi halde sonuçlar temizlenir.
internal suspend fun debounceProgramSearch(query: String, state: ProgramSearchState, channels: List<Any>?, api: XtreamApi, limit: Int) {
    val q = query.trim()
    // Example: " a " trims to "a" (length 1), so hits are cleared at once without waiting.
    if (q.length < 2 || !state.ready || channels == null) { state.hits = null; return }
    delay(300)
    // The search uses the trimmed q.
    state.hits = withContext(Dispatchers.Default) { searchProgramHits(api, q, channels, limit) }
}

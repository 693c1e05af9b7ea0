/*
 * Loads the EPG index off the main thread and reports either readiness or an error through the
 * shared search state.
 */
package com.drabenex.player.ui

import com.drabenex.player.data.XtreamApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// EPG dizinini IO üzerinde yükler; başarıda arama hazır olur, hatada hata mesajı (yoksa failed) yazılır.
internal suspend fun loadProgramSearch(state: ProgramSearchState, api: XtreamApi, failed: String) {
    // Clearing first means a retry does not show the stale message while loading.
    state.error = null
    runCatching { withContext(Dispatchers.IO) { api.epgIndex.load() } }
        .onSuccess { state.ready = true }
        .onFailure { state.error = it.message ?: failed }
}

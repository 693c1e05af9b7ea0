/*
 * Refreshes the browser's data for its current position: with a directory open it reloads that
 * listing (null when unreadable), otherwise the root list. Only one of entries and roots changes
 * per call, and loading stays true while the work runs.
 */
package com.drabenex.player.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.drabenex.player.ui.DeviceFiles.Root
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Storage access runs on Dispatchers.IO.
internal suspend fun loadBrowserState(
    loading: MutableState<Boolean>,
    dir: MutableState<File?>,
    context: Context,
    roots: MutableState<List<Root>>,
    showAll: MutableState<Boolean>,
    entries: MutableState<List<File>?>,
) {
    loading.value = true
    val d = dir.value
    if (d != null) {
        entries.value = withContext(Dispatchers.IO) { listEntries(d, showAll.value) }
    } else {
        roots.value = withContext(Dispatchers.IO) { loadRoots(context) }
    }
    loading.value = false
}

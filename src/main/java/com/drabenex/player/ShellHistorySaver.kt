/*
 * Saves the tab history in list order as enum names joined by commas, so [HOME, SETTINGS] becomes
 * HOME,SETTINGS.
 */
package com.drabenex.player

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.drabenex.player.data.Library

/** 탭 이력을 쉼표로 이어 `tabHistory` 에 저장한다. */
class ShellHistorySaver(private val history: SnapshotStateList<Tab>) {
    suspend fun run() {
        val joined = history.joinToString(",") { it.name }
        Library.sp.edit().putString("tabHistory", joined).apply()
    }
}

/*
 * Saves the current tab as its enum name and applies the preference write without waiting.
 */
package com.drabenex.player

import androidx.compose.runtime.MutableState
import com.drabenex.player.data.Library

/** 현재 탭 이름을 `lastTab` 에 저장한다. */
class ShellTabSaver(private val tab: MutableState<Tab>) {
    suspend fun run() {
        Library.sp.edit().putString("lastTab", tab.value.name).apply()
    }
}

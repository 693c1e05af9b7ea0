/*
 * Clearing the flag on leaving these tabs means the next visit to settings or account has to be
 * allowed again.
 */
package com.drabenex.player

import androidx.compose.runtime.MutableState
import com.drabenex.player.data.Library

/** 설정/내정보 탭이 아닌 탭으로 오면 `kidsSettingsOk`를 내린다. */
class ShellKidsTabGuard(private val tab: MutableState<Tab>) {
    suspend fun run() {
        if (tab.value != Tab.SETTINGS && tab.value != Tab.ACCOUNT) Library.kidsSettingsOk = false
    }
}

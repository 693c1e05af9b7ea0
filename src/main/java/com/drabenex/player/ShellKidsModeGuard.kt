/*
 * Writing HOME to the shared tab state redirects the shell. This relies on kidsSettingsOk, which
 * ShellKidsTabGuard clears whenever those tabs are left.
 */
package com.drabenex.player

import androidx.compose.runtime.MutableState
import com.drabenex.player.data.Library

/** 키즈 모드에서 허용되지 않은 채 설정/내정보 탭에 오면 홈 탭으로 돌려보낸다. */
class ShellKidsModeGuard(private val tab: MutableState<Tab>) {
    suspend fun run() {
        if (Library.kidsMode &&
            (tab.value == Tab.SETTINGS || tab.value == Tab.ACCOUNT) &&
            !Library.kidsSettingsOk) {
            tab.value = Tab.HOME
        }
    }
}

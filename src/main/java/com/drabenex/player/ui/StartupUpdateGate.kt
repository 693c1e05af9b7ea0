/*
 * The gate in front of the app's first screen: it starts the launch update check and holds the
 * start while startupUpdateGate waits for its answer; an offer that must come first (a mandatory
 * update, or any update after a crash) is shown in place of the content.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.drabenex.player.data.CrashLog
import com.drabenex.player.data.UpdateInfo
import com.drabenex.player.data.Updates

/**
 * Shows [content] once the launch update check has answered or timed out (20 s when the last known
 * offer was mandatory, else 6 s). A mandatory newer version keeps [content] away for good: its
 * dialog can only update or close the app. After a crash, a newer version is offered first and can
 * be put off.
 */
@Composable
fun StartupUpdateGate(content: @Composable () -> Unit) {
    val context = LocalContext.current
    val crashed = remember { CrashLog.crashedLastRun }
    val mandatory = remember { Updates.known()?.mandatory == true }
    val waiting = remember { mutableStateOf(true) }
    val offer = remember { mutableStateOf<UpdateInfo?>(null) }
    LaunchedEffect(Unit) {
        Updates.startEarly(context, "https://updates.example/update.json")
        startupUpdateGate(crashed, mandatory, waiting, offer)
    }
    val info = offer.value
    when {
        waiting.value -> LoadingBox(Modifier.fillMaxSize().background(Color.Black))
        info != null -> {
            Box(Modifier.fillMaxSize().background(Color.Black))
            UpdateDialog(info) { offer.value = null }
        }
        else -> content()
    }
}

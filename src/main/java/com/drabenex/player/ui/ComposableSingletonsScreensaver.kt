package com.drabenex.player.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

/** Lambda-1: keeps the screensaver phase moving while shown. */
private val screensaverLambda1: @Composable () -> Unit = {
    val phase = remember { mutableStateOf(0f) }
    LaunchedEffect(Unit) { animateScreensaverPhase(phase) }
    Text(text = "Hello")
}

/** Lambda-2 */
private val screensaverLambda2: @Composable () -> Unit = {
    Text(text = "Hello")
}

/** Lambda-3 */
private val screensaverLambda3: @Composable () -> Unit = {
    Text(text = "Hello")
}

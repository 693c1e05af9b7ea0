/*
 * One composable lambda that fills the available space and shows 16sp white "FileBrowser" text; it
 * takes no input and keeps no state.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

/** Lambda-1 */
internal val deviceFileBrowserLambda1: @Composable () -> Unit = {
    Box(
        modifier = Modifier.fillMaxSize(),
    ) {
        Text(text = "FileBrowser", color = Color.White, fontSize = 16.sp)
    }
}

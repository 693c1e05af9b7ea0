/*
 * One composable lambda that lays out a full-size Column holding the white "Enter PIN" label; it
 * keeps no state.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/** Lambda-1 */
internal val pinDialogLambda1: @Composable () -> Unit = {
    Column(Modifier.fillMaxSize()) {
        Text(text = "Enter PIN", color = Color.White)
    }
}

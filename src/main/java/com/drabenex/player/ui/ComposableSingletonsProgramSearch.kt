package com.drabenex.player.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp

/** Lambda-1 */
internal val programSearchLambda1: @Composable () -> Unit = {
    Icon(Icons.Default.Search, contentDescription = null)
}

/** Lambda-2 */
internal val programSearchLambda2: @Composable () -> Unit = {
    Box(
        modifier = Modifier.fillMaxSize().background(Color.Black),
    ) { Text(
        "ProgramSearch",
        style = TextStyle(fontSize = 18.sp), color = Color.Unspecified,
    ) }
}

/** Lambda-3 */
internal val programSearchLambda3: @Composable () -> Unit = {
    Box(
        modifier = Modifier.fillMaxSize().background(Color.Black),
    ) { Text(
        "ProgramSearch",
        style = TextStyle(fontSize = 18.sp), color = Color.Unspecified,
    ) }
}

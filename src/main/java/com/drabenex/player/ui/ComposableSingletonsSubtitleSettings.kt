package com.drabenex.player.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Lambda-1 */
internal val subtitleSettingsLambda1: @Composable () -> Unit = {
    Text(text = "Subtitles", color = Color.White)
}

/** Lambda-2 */
private val subtitleSettingsLambda2: @Composable () -> Unit = {
    Box(
        Modifier
            .width(72.dp)
            .height(36.dp),
    )
}

/** Lambda-3 */
internal val subtitleSettingsLambda3: @Composable () -> Unit = {
    Text(
        text = "Aa",
        color = Color.White,
        style = TextStyle(fontSize = 14.sp),
    )
}

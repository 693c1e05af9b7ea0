/*
 * Three composable lambdas for content slots. Two identical ones fill the space with black and
 * draw heavy 26sp "Stroke" text. The third draws white text looked up from a string resource. None
 * keep state, so they can be reused or recomposed in any order.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.text.BasicText
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.drabenex.player.R

internal val channelNumberLambda1: @Composable () -> Unit = {
    Box(
        Modifier
            .fillMaxSize()
            .background(Color.Black),
    ) {
        // The color producer returns Color.Unspecified, so the text color is taken from the style
        // instead.
        BasicText(
            text = "Stroke",
            style = TextStyle(fontSize = 26.sp, fontWeight = FontWeight.Black),
            color = { Color.Unspecified },
        )
    }
}

internal val channelNumberLambda2: @Composable () -> Unit = {
    Box(
        Modifier
            .fillMaxSize()
            .background(Color.Black),
    ) {
        BasicText(
            text = "Stroke",
            style = TextStyle(fontSize = 26.sp, fontWeight = FontWeight.Black),
            color = { Color.Unspecified },
        )
    }
}

/**
 * Unlike the other two, this one is public. Its text is resolved on each composition, so it
 * follows the current locale.
 */
val channelNumberLambda3: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.tv_channel_number),
        color = Color.White,
    )
}

/*
 * Two identical composable lambdas that fill the available space with a plain Box and show white
 * "Preview" text; they take no input and keep no state.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/** Lambda-1 */
internal val componentsLambda1: @Composable () -> Unit = {
    Box(
        modifier = Modifier.fillMaxSize(),
    ) {
        Text(text = "Preview", color = Color.White)
    }
}

/** Lambda-2 */
internal val componentsLambda2: @Composable () -> Unit = {
    Box(
        modifier = Modifier.fillMaxSize(),
    ) {
        Text(text = "Preview", color = Color.White)
    }
}

/*
 * Two composable lambdas: a full-size Box showing white "Preview" text, and a white title read
 * from a string resource at composition time, so it follows the current locale. Neither keeps
 * state.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.drabenex.player.R

/** Lambda-1 */
internal val refreshDataLambda1: @Composable () -> Unit = {
    Box(
        modifier = Modifier.fillMaxSize(),
    ) {
        Text(text = "Preview", color = Color.White)
    }
}

/** Lambda-2 */
internal val refreshDataLambda2: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.ref_title),
        color = Color.White,
    )
}

/*
 * Composable lambdas for the recently watched screen's slots. The first three are identical
 * full-size boxes with 16sp white "RecentWatched" text. The last two are public and show text from
 * string resources: a white title and a confirmation line. None keep state.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.drabenex.player.R

/** Lambda-1 */
internal val recentWatchedLambda1: @Composable () -> Unit = {
    Box(
        modifier = Modifier.fillMaxSize(),
    ) {
        Text(text = "RecentWatched", color = Color.White, fontSize = 16.sp)
    }
}

/** Lambda-2 */
internal val recentWatchedLambda2: @Composable () -> Unit = {
    Box(
        modifier = Modifier.fillMaxSize(),
    ) {
        Text(text = "RecentWatched", color = Color.White, fontSize = 16.sp)
    }
}

/** Lambda-3 */
internal val recentWatchedLambda3: @Composable () -> Unit = {
    Box(
        modifier = Modifier.fillMaxSize(),
    ) {
        Text(text = "RecentWatched", color = Color.White, fontSize = 16.sp)
    }
}

val recentWatchedLambda4: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.recent_title),
        color = Color.White,
    )
}

/**
 * The color comes from the package-level TextDim value rather than a literal, so it changes
 * wherever that value changes.
 */
val recentWatchedLambda5: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.recent_clear_confirm),
        color = TextDim,
    )
}

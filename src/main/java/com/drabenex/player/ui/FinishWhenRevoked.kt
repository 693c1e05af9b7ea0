/*
 * Closes a player activity when the server revokes the session while it is open.
 */
package com.drabenex.player.ui

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import com.drabenex.player.data.Session

/** Finishes [activity] when Session.revokedTick moves past the value it had when first composed. */
@Composable
fun FinishWhenRevoked(activity: Activity) {
    val tick = Session.revokedTick
    val start = remember { tick }
    LaunchedEffect(tick) { if (tick != start) activity.finish() }
}

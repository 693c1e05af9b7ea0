/*
 * Draws one of two overlay bodies chosen by kind, reading replay, channel and retry state from the
 * activity and the playable, while the info bars themselves come from the activity's own
 * composables.
 */
package com.drabenex.player

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drabenex.player.data.Playable
import com.drabenex.player.ui.Red

/**
 * Content of two animated overlays: kind 0 is the top info bar (replay, live channel
 * or plain title), any other kind is the loading indicator with its status text.
 */
class OverlaysPanelContent(val activity: PlayerActivity, val playable: Playable, val kind: Int) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        when (kind) {
            0 -> {
                // The full-width box darkens the top with 85% black that fades to transparent
                // downward, behind whichever bar is drawn.
                Box(
                    Modifier
                        .fillMaxWidth()
                        .background(Brush.verticalGradient(listOf(Color.Black.copy(alpha = 0.85f), Color.Transparent)))
                ) {
                    // Copying replay and channel into locals lets the null checks below smart-cast
                    // them to non-null values for the calls.
                    val replay = activity.replay
                    val channel = playable.channel
                    // Replay takes priority over a live channel, and the plain title bar is the
                    // fallback when neither is set; the live bar gets activity::zap as its
                    // callback.
                    if (replay != null) {
                        activity.ReplayBar(replay)
                    } else if (channel != null) {
                        activity.LiveInfoBar(channel, activity::zap)
                    } else {
                        activity.TitleBar(playable)
                    }
                }
            }
            else -> {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(56.dp),
                        color = Red,
                        strokeWidth = 3.dp,
                    )
                    Spacer(Modifier.height(16.dp))
                    // The opening message shows only while both counters are zero or below; for
                    // instance, retries of 1 with no open attempts switches to the reconnecting
                    // text.
                    val text = if (activity.retries <= 0 && activity.openAttempts <= 0) {
                        // The replay entry's title wins when present; with no replay or a null
                        // title, the playable's own title is used.
                        val title = activity.replay?.entry?.title ?: playable.title
                        stringResource(R.string.tv_opening, title)
                    } else {
                        stringResource(R.string.px_reconnecting)
                    }
                    // The label sits on a 60% black rounded background so it stays legible over
                    // whatever is drawn behind it.
                    Text(
                        text,
                        modifier = Modifier
                            .background(Color.Black.copy(alpha = 0.6f), RoundedCornerShape(8.dp))
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
        }
    }
}

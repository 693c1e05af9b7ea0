/*
 * Renders a 16:9 preview card that plays a live channel or a replayed programme when a channel is
 * set, or otherwise shows the logo of the shown channel with a play hint. Both the card's own
 * click and a transparent tap overlay route to onFullscreen when a channel exists, or to onPick
 * with no programme. The replay badge, focus ring and play icon are stacked in order over the
 * picture.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drabenex.player.R
import com.drabenex.player.data.Channel
import com.drabenex.player.data.EpgEntry
import com.drabenex.player.data.Library
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.Badge
import com.drabenex.player.ui.ChannelLogo
import com.drabenex.player.ui.FocusCard
import com.drabenex.player.ui.LocalCardFocused
import com.drabenex.player.ui.LocalShortScreen
import com.drabenex.player.ui.MusicVisualizer
import com.drabenex.player.ui.Surface2
import com.drabenex.player.ui.VisualStyle
import com.drabenex.player.ui.isTouch
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow

/**
 * Preview card: plays the channel (or the replayed programme) inside a focus card (16:9).
 * When [radio], a music visualizer is drawn over the player.
 * Without a channel it shows the logo of [shown] and a play hint.
 */
@Composable
fun VideoCard(
    channel: Channel?, replay: EpgEntry?, api: XtreamApi, shown: Channel?,
    side: Boolean, radio: Boolean, short: Boolean, compact: Boolean,
    onPick: (Channel?, EpgEntry?) -> Unit, onFullscreen: (Channel?) -> Unit, modifier: Modifier = Modifier,
) {
    // When both channel and shown are null, the click does nothing.
    FocusCard(onClick = {
        if (channel != null) onFullscreen(channel)
        else if (shown != null) onPick(shown, null)
    }, modifier = modifier, cornerRadius = 10.dp, containerColor = Color.Black, padded = false) {
        // Read inside the card's content, so it reflects the focus state of this FocusCard while
        // drawing the border further down.
        val focused = LocalCardFocused.current
        // A tall logo applies only when the card is compact on a short screen, and short takes
        // precedence over it.
        val tallLogo = compact && LocalShortScreen.current
        // short screen: fixed-height picture instead of the full width
        val shell = when {
            // On a short screen the height is fixed and the width follows from 16:9; for example,
            // 96.dp high at the side gives about 170.7.dp wide.
            short -> Modifier.height(if (side) 96.dp else 130.dp).aspectRatio(16f / 9f)
            tallLogo -> Modifier.height(200.dp).aspectRatio(16f / 9f)
            else -> Modifier.fillMaxWidth().aspectRatio(16f / 9f)
        }
        Box(modifier = shell, contentAlignment = Alignment.TopStart) {
            if (channel != null) {
                // The programme's catch-up URL is tried first; if it is null, or there is no
                // replay, the line below falls back to the channel's live URL.
                var url = if (replay != null) api.catchup(channel, replay).url else null   // replay → the programme; live → the channel
                url = if (url != null) url else api.play(channel).url
                // Clicking inside the player picks the channel together with the current replay.
                // The card and overlay clicks instead go to fullscreen.
                PreviewPlayer(
                    url = url, modifier = Modifier.fillMaxSize(),
                    onClick = { onPick(channel, replay) },
                    isLive = replay == null, channelId = channel.id,
                    title = replay?.title ?: channel.name, channelLogo = channel.logo,
                )
                if (radio) {
                    // Library.visualStyle is used as an index into the enum entries; any index
                    // outside that range falls back to AMBIENCE.
                    val style = VisualStyle.entries.getOrElse(Library.visualStyle) { VisualStyle.AMBIENCE }
                    // Covers the whole player, so radio shows no video. The background is Surface2
                    // when the visualizer is off and black otherwise.
                    Box(
                        Modifier.matchParentSize()
                            .background(if (style == VisualStyle.OFF) Surface2 else Color.Black, RectangleShape)
                    ) {
                        // Always called, even for OFF; the style value decides what it draws.
                        MusicVisualizer(style, Modifier.matchParentSize())
                        // visualizer off: show the channel logo instead
                        if (style == VisualStyle.OFF) {
                            Box(Modifier.align(Alignment.Center).fillMaxWidth(0.5f).aspectRatio(16f / 9f)) {
                                ChannelLogo(channel, Modifier.fillMaxSize().padding(6.dp))
                            }
                        }
                    }
                }
            } else {
                // no channel yet: static logo of the shown channel and a play hint
                Column(
                    Modifier.matchParentSize().background(Surface2, RectangleShape),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The shown channel may be null here, since this branch runs whenever channel
                    // is null.
                    ChannelLogo(shown, Modifier.fillMaxWidth(0.35f).aspectRatio(16f / 9f))
                    Spacer(Modifier.height(10.dp))
                    // The hint text depends on isTouch: tap on touch devices, press OK otherwise.
                    Text("▶  " + stringResource(if (isTouch()) R.string.tv_tap_play else R.string.tv_press_ok_play),
                        color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold,
                        modifier = Modifier
                            .background(Color.Black.copy(alpha = 0.45f), RoundedCornerShape(8.dp))
                            .padding(horizontal = 12.dp, vertical = 6.dp))
                }
            }
            // transparent overlay over the player that takes the taps
            Box(
                Modifier.matchParentSize().focusProperties { canFocus = false }
                    .clickable(interactionSource = null, indication = null) {
                        // Same routing as the card's onClick. The overlay cannot take focus, so
                        // D-pad focus stays on the card, and it sets no indication, so taps show
                        // no ripple.
                        if (channel != null) onFullscreen(channel)
                        else if (shown != null) onPick(shown, null)
                    }
            )
            // A replay only counts when there is a channel, matching the player branch above.
            if (replay != null && channel != null) {
                Box(Modifier.align(Alignment.TopStart).padding(8.dp)) {
                    Badge(stringResource(R.string.tv_badge_replay), Color(0xFF3A6DF0))
                }
            }
            // Drawn after the player and overlays, so the white ring sits on top of them. Its
            // corner matches the card's 10.dp.
            if (focused) Box(Modifier.matchParentSize().border(3.dp, Color.White, RoundedCornerShape(10.dp)))
            // Shown only while something is playing; the empty state uses the text hint instead.
            if (channel != null) {
                Icon(Icons.Filled.PlayArrow, null, tint = Color.White.copy(alpha = 0.85f),
                    modifier = Modifier.align(Alignment.BottomEnd).padding(8.dp).size(28.dp)
                        .background(Color.Black.copy(alpha = 0.5f), RoundedCornerShape(6.dp)))
            }
        }
    }
}

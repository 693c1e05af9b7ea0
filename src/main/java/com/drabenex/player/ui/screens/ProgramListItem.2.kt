/*
 * Adds one focusable card row per EPG entry to a lazy list. Each row reads the clock once and
 * derives three flags from that time: whether the entry is airing now, whether it can be replayed,
 * and whether it is the active row. These flags decide the click action, the colours, the badge or
 * replay icon and the progress line. The focus state read inside the card, together with dense and
 * full, decides whether the time range and description appear and how many description lines are
 * allowed.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.drabenex.player.R
import com.drabenex.player.data.Fmt
import com.drabenex.player.ui.AppIcons
import com.drabenex.player.ui.Badge
import com.drabenex.player.ui.FocusCard
import com.drabenex.player.ui.LocalCardFocused
import com.drabenex.player.ui.MarqueeText
import com.drabenex.player.ui.ProgressLine
import com.drabenex.player.ui.Red
import com.drabenex.player.ui.TextDim
import com.drabenex.player.ui.TextFaint

/**
 * Οι γραμμές προγράμματος. Το τρέχον πρόγραμμα επιστρέφει στο live (null),
 * ένα πρόγραμμα με replay επιλέγεται.
 * [dense] = μικρότερα περιθώρια για να χωρούν περισσότερα.
 */
private fun LazyListScope.ProgramListItem(
    items: List<com.drabenex.player.data.EpgEntry>,
    channel: com.drabenex.player.data.Channel,
    playing: com.drabenex.player.data.EpgEntry?,
    onPick: (com.drabenex.player.data.EpgEntry?) -> Unit,
    dense: Boolean,
    full: Boolean = false,
) = items(items) { entry ->
    val now = System.currentTimeMillis()
    // The time is sampled when the row composes, and isNow, replay, the colours, the minutes left
    // and the progress all use this one value so they stay consistent; nothing here re-reads the
    // clock later.
    val isNow = entry.isNow(now)
    // Replay is never true for the airing entry, so a row shows either the now badge or the replay
    // icon, never both.
    val replay = !isNow && channel.canReplay(entry, now)
    // Ενεργή γραμμή = αυτό που παίζει ή, αν δεν παίζει κάτι, το τρέχον πρόγραμμα.
    val isActive = playing?.let { entry == it } ?: isNow
    // isNow is checked before replay, so the airing entry always returns to live with null. An
    // entry that is neither airing nor replayable gets a click that does nothing. While something
    // is playing, only the row equal to it is selected, so the airing row loses its highlight
    // during a replay.
    FocusCard(
        onClick = { if (isNow) onPick(null) else if (replay) onPick(entry) },
        modifier = Modifier.fillMaxWidth(),
        selected = isActive,
        containerColor = androidx.compose.ui.graphics.Color.Transparent,
    ) {
        // Read inside the card content and used below to show the time range and a longer
        // description on the focused row.
        val focused = LocalCardFocused.current
        Row(
            modifier = Modifier.padding(
                horizontal = 10.dp,
                vertical = if (dense) 5.dp else 8.dp,
            ),
        ) {
            // Ώρα έναρξης· οι παρελθούσες ώρες (χωρίς replay) λίγο πιο αχνές.
            Text(
                Fmt.time(entry.start),
                fontSize = 13.sp,
                color = if (isNow || replay || entry.start > now) androidx.compose.ui.graphics.Color.White else TextFaint,
                modifier = Modifier.width(48.dp),
            )
            // The weight gives the title and detail column all the width left after the fixed 48dp
            // start-time column.
            Column(Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Σήμα "τώρα" / εικονίδιο replay πριν τον τίτλο.
                    if (isNow) {
                        Badge(stringResource(R.string.tv_badge_now))
                        Spacer(Modifier.width(6.dp))
                    }
                    if (replay) {
                        Icon(
                            AppIcons.Replay, contentDescription = stringResource(R.string.tv_cd_replay),
                            tint = Red, modifier = Modifier.size(14.dp),
                        )
                        Spacer(Modifier.width(6.dp))
                    }
                    if (full) {
                        // full: ολόκληρος ο τίτλος, χωρίς marquee.
                        Text(
                            entry.title, fontSize = 15.sp, fontWeight = FontWeight.SemiBold,
                            color = if (entry.isPast(now) && !replay) TextFaint else androidx.compose.ui.graphics.Color.White,
                        )
                    } else {
                        MarqueeText(
                            entry.title, fontSize = 14.sp,
                            fontWeight = if (isNow) FontWeight.SemiBold else FontWeight.Normal,
                            color = if (entry.isPast(now) && !replay) TextFaint else androidx.compose.ui.graphics.Color.White,
                        )
                    }
                }
                // The time range appears only on the airing row, the focused row, or in full mode;
                // other rows show just the start time and title.
                if (isNow || focused || full) {
                    // Ώρες, διάρκεια και, για το τρέχον, τα λεπτά που απομένουν.
                    val durMin = ((entry.end - entry.start) / 60_000L).toInt()
                    // Integer division truncates. For example, a 09:00–10:30 entry gives durMin
                    // 90, and at 10:05:30 leftMin is 24. A negative leftMin is clamped to 0 when
                    // shown.
                    val leftMin = ((entry.end - now) / 60_000L).toInt()
                    // The trailing if is the last operand of the concatenation, so the
                    // minutes-left part is appended only for the airing entry and nothing is added
                    // otherwise.
                    val time = "${Fmt.time(entry.start)} – ${Fmt.time(entry.end)} · " +
                        stringResource(R.string.px_sleep_minutes, durMin) +
                        if (isNow) " · " + stringResource(R.string.tv_epg_left, leftMin.coerceAtLeast(0)) else ""
                    Text(time, fontSize = 12.sp, color = TextFaint, maxLines = 1)
                }
                // Περιγραφή στο τρέχον, στο εστιασμένο ή σε full
                if ((isNow || focused || full) && entry.description.isNotBlank()) {
                    // Outside full mode the spacer has zero height, so only the full layout gets
                    // the 4dp gap above the description.
                    Spacer(Modifier.height(if (full) 4.dp else 0.dp))
                    // full = περίληψη: μεγαλύτερα γράμματα και διάστιχο
                    val dlColor = if (focused || full) androidx.compose.ui.graphics.Color.White.copy(alpha = 0.85f) else TextDim
                    val dlSize = if (full) 14.sp else 13.sp
                    val dlLine = if (full) 19.sp else 17.sp
                    // Γραμμές περιγραφής: όλες σε full, περισσότερες με focus.
                    val descLines = when {
                        // In full mode there is no line limit; elsewhere, text past the limit ends
                        // with an ellipsis.
                        full -> Int.MAX_VALUE
                        // A focused row allows 10 lines (4 when dense), an unfocused one 4 (2 when
                        // dense).
                        focused -> if (dense) 4 else 10
                        else -> if (dense) 2 else 4
                    }
                    Text(
                        entry.description,
                        fontSize = dlSize,
                        lineHeight = dlLine,
                        color = dlColor,
                        maxLines = descLines,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                // Only the airing entry gets a progress line, computed from the same now as its
                // other fields.
                if (isNow) {
                    Spacer(Modifier.height(4.dp))
                    ProgressLine(entry.progress(now))
                }
            }
        }
    }
}
